package unnamed

/**
 * Keys of the login form's saved phone and password (UiStrings.username/password hold lists).
 */
object PrefKeys {
    val userName = "login_user_name"
    val password = "login_password"
}
