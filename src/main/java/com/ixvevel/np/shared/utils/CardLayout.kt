package com.ixvevel.np.shared.utils

/** How a section's cards are laid out; a FeedSectionState carries it for the screen that draws them. */
class CardLayout
