/*
 * Stores and reads short tokens that are encrypted with per-alias AES-GCM keys from the Android
 * Keystore, and unlocks each encrypt or decrypt through a strong-biometric prompt started from a
 * Flutter method channel. A call to "deleteKeys" removes stored keys and files, and any other
 * method name goes to authenticate. Before anything is shown, authenticate checks its arguments,
 * prepares the cipher and stores the pending result. The cipher and stored file are then passed to
 * the prompt callback. Only one prompt per handler can be pending at a time. cancelAuthentication,
 * onStop and deleteKeys clear that pending state and answer the waiting result with null.
 */
package app.webview

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.AtomicFile
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import l2.KeySpecCompat
import app.webview.CipherAuthCallback as BiometryAuthCallback
import java.io.File
import java.security.KeyStore
import java.util.Collections
import java.util.WeakHashMap
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class BiometryAuthHandler(
    val context: Context,
    messenger: BinaryMessenger,
    val plugin: () -> FragmentActivity?
) : DefaultLifecycleObserver {
    /**
     * Only "deleteKeys" is answered here. Every other method, including "write", is answered later
     * through the prompt callback or by cancelAuthentication.
     */
    @JvmField val channel = MethodChannel(messenger, "arx.mini_apps/biometry").apply {
        setMethodCallHandler { call, result ->
            if (call.method == "deleteKeys") {
                deleteKeys(call)
                result.success(null)
            } else authenticate(call, result)
        }
    }

    /**
     * Holds one AtomicFile per key alias, named exactly as the alias.
     */
    @JvmField val biometryDir = File(context.noBackupFilesDir, "mini_app_biometry")
    @JvmField var pendingResult: MethodChannel.Result? = null
    @JvmField var prompt: BiometricPrompt? = null
    /**
     * Each new prompt and each cancellation increase this counter. A callback keeps the value from
     * when its prompt started, so after a cancellation its captured value no longer matches.
     */
    @JvmField var generation = 0

    /**
     * Registers every handler in the shared weak set, so deleteKeys can cancel prompts across all
     * live handlers.
     */
    init {
        instances.add(this)
    }

    fun authenticate(
        call: MethodCall, result: MethodChannel.Result
    ) {
        val activity = plugin() ?: error("activity")
        // Fails if strong biometrics are unavailable, if a result is already pending, or if the
        // activity is finishing or not yet started.
        require(
            BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
                BiometricManager.BIOMETRIC_SUCCESS && pendingResult == null
                    && !activity.isFinishing && activity.lifecycle.currentState >= Lifecycle.State.STARTED
        )

        val key = requireKey(call)
        val write = call.method == "write"
        val token = if (write) {
            call.argument<String?>("token") ?: error("token")
        } else null

        require(token == null || token.length <= 1024)
        val title = call.argument<String?>("title") ?: error("title")
        val cancel = call.argument<String?>("cancel") ?: error("cancel")
        require(title.length in 1..128 && cancel.length in 1..128)

        val file = File(biometryDir, key)
        val af = AtomicFile(file)
        // Stored blob: 12-byte GCM IV, then ciphertext and 16-byte tag
        val enc = if (!write) af.readFully() else null
        // The smallest blob is 28 bytes: a 12-byte IV, an empty ciphertext and a 16-byte tag.
        require(enc == null || enc.size in 28..<6161)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        if (write) {
            val ks = loadKeyStore()
            // Reuses an existing key for the alias, or else generates a 256-bit GCM key that needs
            // user authentication and is invalidated when new biometrics are enrolled.
            val secret = ks.getKey(key, null) as? SecretKey ?: run {
                val b = KeyGenParameterSpec.Builder(
                    key,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                .setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding")
                .setKeySize(256)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    KeySpecCompat.applyAuthParams(b)
                } else {
                    @Suppress("DEPRECATION")
                    b.setUserAuthenticationValidityDurationSeconds(-1)
                }
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore").run {
                    init(b.build())
                    generateKey()
                }
            }
            cipher.init(Cipher.ENCRYPT_MODE, secret)
        } else {
            // A read expects the alias to already exist in the keystore. The IV is taken from the
            // first 12 bytes of the stored blob.
            val secret = loadKeyStore().getKey(key, null) as SecretKey
            cipher.init(Cipher.DECRYPT_MODE, secret, GCMParameterSpec(128, enc!!.copyOfRange(0, 12)))
        }
        // Bind the ciphertext to its key alias
        cipher.updateAAD(key.toByteArray())

        // pendingResult is set only after all checks and cipher setup pass. An exception thrown
        // earlier leaves no pending state behind.
        val gen = ++generation
        pendingResult = result
        prompt = BiometricPrompt(
            activity, ContextCompat.getMainExecutor(activity),
            BiometryAuthCallback(gen, this, result, write, cipher, token, key, af, enc)
        )

        try {
            val info = BiometricPrompt.PromptInfo.Builder().run {
                setTitle(title)
                setNegativeButtonText(cancel)
                setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                call.argument<String?>("reason")?.let { reason ->
                    if (reason.length in 1..128) setDescription(reason)
                }
                build()
            }
            prompt!!.authenticate(info, BiometricPrompt.CryptoObject(cipher))
        } catch (e: Exception) {
            // If building the prompt info or starting authentication throws, the pending state is
            // cleared and the caller receives null instead of an error.
            cancelAuthentication()
        }
    }

    /**
     * The generation counter is increased before the prompt is dropped. Both fields are cleared
     * before the result is sent, so calling this a second time answers nothing.
     */
    fun cancelAuthentication() {
        ++generation
        val result = pendingResult
        pendingResult = null
        val prompt = this.prompt
        this.prompt = null
        prompt?.cancelAuthentication()
        result?.success(null)
    }

    /**
     * Cancels pending prompts in all handlers first. Then it deletes either the single "key"
     * argument or every alias and file that starts with "prefix".
     */
    fun deleteKeys(call: MethodCall) {
        for (biometry in instances.toList()) {
            biometry.cancelAuthentication()
        }
        call.argument<String?>("key")?.let { key ->
            require(keyRegex matches key)
            deleteKey(key)
        } ?: run {
            val prefix = call.argument<String?>("prefix") ?: error("prefix")
            require(prefix == "aerx.miniapp.biometry." || prefix.matches(prefixRegex))
            val keys = Collections.list(loadKeyStore().aliases())
                .filter { a -> a.startsWith(prefix) }
                .toMutableSet()
            // The file names are merged into the same set as the keystore aliases. A key that
            // exists only as a file, or only in the keystore, is still deleted exactly once.
            biometryDir.listFiles()
                ?.filter { f -> f.name.matches(keyRegex) && f.name.startsWith(prefix) }
                ?.mapTo(keys) { f -> f.name }
            keys.forEach(::deleteKey)
        }
    }

    /** The prompt callback's name for [deleteKey]: saving an empty token removes its entry. */
    fun deleteEntry(key: String) = deleteKey(key)

    /**
     * Deletes the file first and then the keystore entry. The require checks throw if either one
     * still exists afterwards, which stops any later keys in the deleteKeys loop.
     */
    fun deleteKey(key: String) {
        val af = AtomicFile(File(biometryDir, key))
        af.delete()
        require(!af.baseFile.exists())
        loadKeyStore().deleteEntry(key)
        require(!loadKeyStore().containsAlias(key))
    }

    /**
     * When the lifecycle owner stops, the open prompt is dropped and the caller receives null.
     */
    override fun onStop(owner: LifecycleOwner) {
        cancelAuthentication()
    }

    companion object {
        /**
         * Uses weak keys, so a handler that is no longer referenced leaves the set without an
         * explicit removal.
         */
        @JvmField val instances = Collections.newSetFromMap(WeakHashMap<BiometryAuthHandler, Boolean>())
        val prefixRegex = Regex("aerx\\.miniapp\\.biometry\\.[a-f0-9]{64}\\.")
        /**
         * A valid key is the prefix followed by a second 64-character lowercase hex segment. Every
         * alias that matches keyRegex therefore begins with a string that matches prefixRegex.
         */
        val keyRegex = Regex("aerx\\.miniapp\\.biometry\\.[a-f0-9]{64}\\.[a-f0-9]{64}")
        fun loadKeyStore() = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        fun requireKey(call: MethodCall): String {
            val key = call.argument<String?>("key") ?: error("key")
            require(key.matches(keyRegex))
            return key
        }
    }
}
