/*
 * Stores any value as its string form for an AbstractBody, and compares bodies by that text and
 * the formatted flag. toString runs the text through StringFormatting.appendFormatted only when
 * formatted is true; otherwise it returns the text unchanged.
 */
package app.ui

internal class BodyText(body: Any, private val formatted: Boolean) :
    AbstractBody() {
    @JvmField
    var descriptor: BodyDescriptor? = null

    private val body: String

    init {
        this.body = body.toString()
    }

    public override fun getBody(): String {
        return body
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BodyText) return false

        if (formatted != other.formatted) return false
        if (body != other.body) return false

        return true
    }

    /**
     * The hash combines the same two fields as equals and leaves descriptor out, so bodies that
     * are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = formatted.hashCode()
        result = 31 * result + body.hashCode()
        return result
    }

    override fun toString(): String {
        var out = body
        if (formatted) {
            val sb = StringBuilder()
            StringFormatting.appendFormatted(sb, out)
            out = sb.toString()
        }
        return out
    }
}
