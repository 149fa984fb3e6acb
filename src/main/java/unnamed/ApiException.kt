/*
 * Carries a numeric error code and message as an unchecked exception.
 */
package unnamed

data class ApiException(
    val code: Int,
    val msg: String
) : RuntimeException() {
    override fun toString(): String = "SMException(code=$code, msg=$msg)"
}
