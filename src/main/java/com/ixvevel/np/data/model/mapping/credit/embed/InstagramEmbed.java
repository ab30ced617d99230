package com.ixvevel.np.data.model.mapping.credit.embed;

/** A Instagram post embedded in a story. */
public class InstagramEmbed extends Embed {
}
