package app.ui

/**
 * Address as shown under a card title: without the scheme, a leading "www." and a trailing slash.
 * For example "https://www.example.com/" becomes "example.com".
 */
fun formatUrl(url: String): String =
    url.substringAfter("://").removePrefix("www.").removeSuffix("/")
