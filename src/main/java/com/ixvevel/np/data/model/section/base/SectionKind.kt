/*
 * Declares four section kinds, in the order AD, News, Cricket, Election.
 */
package com.ixvevel.np.data.model.section.base

enum class SectionKind { AD, News, Cricket, Election }
