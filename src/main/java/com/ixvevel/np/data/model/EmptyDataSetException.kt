/*
 * An Exception with a nullable message, one of the exceptions JsonParsable.parse declares.
 */
package com.ixvevel.np.data.model

class EmptyDataSetException(message: String?) : Exception(message)
