/*
 * Returns the text inside the last parenthesised group of a string, or null.
 */
package unnamed

object ParamExtractor {
    // 匹配最后一对括号内内容的正则表达式
    private val paramPattern = ".*\\(([^)]*)\\)"

    // 从内容中提取括号内的参数
    fun extractParams(content: String): String? {
        // The greedy ".*" picks the last match, so "a(1)b(2)" gives "2".
        val matchResult = paramPattern.toRegex().find(content)
        val list = matchResult?.groupValues
        if (list != null && list.size >= 2) return list[1]
        return null
    }
}
