package text

object TextHelper {

    /**
     * Text longer than [maxLength] is cut at the last word break that leaves room for an ellipsis
     * (or at the limit when there is none) and ends with one; shorter text is returned as it is.
     */
    @JvmStatic
    fun shorten(text: String, maxLength: Int): String {
        if (text.length <= maxLength) {
            return text
        }
        // One character is kept back for the ellipsis: "hello world again" at 10 gives "hello…".
        // maxLength 0 throws for non-empty text.
        val cut = text.substring(0, maxLength - 1)
        val lastSpace = cut.lastIndexOf(' ')
        return (if (lastSpace > 0) cut.substring(0, lastSpace) else cut).trimEnd() + "…"
    }
}
