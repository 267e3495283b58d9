/*
 * Pure string helpers for the feed cards, with no state of their own.
 */
package com.tencent.wegame.moment.fmmoment

import com.tencent.wegame.moment.fmmoment.models.FeedBean

/**
 * The texts of the feed cards: a feed's text shows trimmed, with runs of blank lines kept to one,
 * and, shown as a forward, after "@author: " of the forwarded feed.
 */
class MomentTextFormatter {

    fun format(text: String?, feed: FeedBean, isForward: Boolean): String? {
        if (text == null) return null
        // Three or more line breaks with only whitespace between them collapse to one blank line:
        // "a\n\n\n\nb" becomes "a\n\nb", while two breaks stay.
        val body = text.trim().replace(Regex("\n\\s*\n(\\s*\n)+"), "\n\n")
        // The prefix comes only when isForward is set and the forwarded feed's nick is not empty.
        val author = if (isForward) feed.forward?.owner_info?.nick else null
        return if (author.isNullOrEmpty()) body else "@$author: $body"
    }

    /** The text shown instead of a feed that can't be shown: the server's [prompt], else [emptyText]. */
    fun buildEmptyText(emptyText: String, prompt: String?): String =
        if (prompt.isNullOrEmpty()) emptyText else prompt
}
