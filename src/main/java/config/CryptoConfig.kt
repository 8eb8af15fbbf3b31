package config

/**
 * Key material of the request protocol. The build keeps it hidden: it does not carry these values, so
 * each member answers empty, every decryption with them fails (AesUtil answers null) and
 * createParameters256 answers "". Plain JSON answers pass DataParseResponseInterceptor untouched.
 */
object CryptoConfig {
    fun encryptedKey() = ""
    fun encryptedIv() = ""
    fun bootstrapKey() = ""
    fun bootstrapIv() = ""
    fun adsKey() = ""
    fun adsIv() = ""
    fun dataKey() = ""
    fun dataIv() = ""
    fun aes256Key() = ""
}
