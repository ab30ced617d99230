package com.ixvevel.np.data.model.mapping.credit.embed;

/** A Facebook post embedded in a story. */
public class FacebookEmbed extends Embed {
}
