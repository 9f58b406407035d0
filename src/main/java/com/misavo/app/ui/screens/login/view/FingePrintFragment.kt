/*
 * Runs a fingerprint login screen. When the view is created it checks three things in turn:
 * fingerprint hardware, enrolled fingerprints and a secure lock screen. The first check that fails
 * writes a message into the error text and disables the button. When all pass, it creates an AES
 * key in the Android keystore that requires user authentication, opens an encrypting cipher with
 * it and hands the FingerprintManager and a CryptoObject to FingerprintHandler. checkFinger fills
 * in fingerprintManager and must run before doAuth. onDestroyView cancels the handler's signal.
 */
package com.misavo.app.ui.screens.login.view

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.misavo.app.R
import com.misavo.app.utils.FingerprintHandler
import com.misavo.base.fragments.BaseAppFragment
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class FingePrintFragment : BaseAppFragment() {
    /**
     * Each of these nullable fields is filled during onViewCreated in a fixed order: handler,
     * fingerprintManager in checkFinger, keyStore and keyGenerator in generateKey, then
     * cryptoObject.
     */
    private var keyStore: KeyStore? = null
    private var keyGenerator: KeyGenerator? = null
    private var cryptoObject: FingerprintManager.CryptoObject? = null
    private var fingerprintManager: FingerprintManager? = null
    private var handler: FingerprintHandler? = null
    /**
     * generateKey creates the key under this alias and generateCipher reads it back by the same
     * alias, so the two must stay equal.
     */
    private val KEY_NAME = "mykey"
    private val TAG = "FigurePrintAuth"
    override val layoutRes get() = R.layout.fragment_fingerprint

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The handler gets the same errorText view that checkFinger and onViewCreated write to.
        handler = FingerprintHandler(requireView().findViewById(R.id.errorText),requireContext())
        // Besides checking, checkFinger assigns fingerprintManager, and doAuth later depends on
        // that assignment.
        if (!checkFinger()) {
            requireView().findViewById<ImageView>(R.id.btn).isEnabled = false
            // Keep the error message; there is nothing to authenticate with
            return
        } else {
            // The key must exist before generateCipher looks it up in the keystore, so this order
            // matters.
            generateKey()
            val cipher = generateCipher()
            cryptoObject = FingerprintManager.CryptoObject(cipher)
            requireView().findViewById<TextView>(R.id.errorText)
                ?.let {
                    it.text = "Quét dấu vân tay của bạn để ủy quyền"
                }
        }
        requireView().findViewById<TextView>(R.id.errorText).text = "Chạm vào máy quét dấu vân tay để đăng nhập"
        // The non-null assertions hold only because the failing branch returns early, so both
        // fields are set on this path.
        handler?.doAuth(fingerprintManager!!, cryptoObject!!)
    }

    override fun onDestroyView() {
        // Cancels the handler's signal before the view goes away; the handler holds errorText from
        // this view.
        handler?.signal?.cancel()
        super.onDestroyView()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @SuppressLint("SetTextI18n")
    private fun checkFinger(): Boolean {

        val keyguardManager = requireContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        fingerprintManager =
            requireContext().getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
        try {
            // The checks run in order and stop at the first failure, so only one message is shown.
            if (!fingerprintManager!!.isHardwareDetected) {
                requireView().findViewById<TextView>(R.id.errorText)?.let {
                    it.text = "Vân tay không hỗ trợ"
                }
                return false
            } else if (!fingerprintManager!!.hasEnrolledFingerprints()) {
                requireView().findViewById<TextView>(R.id.errorText)?.let {
                    it.text = "không có cấu hình vân tay"
                }
                return false
            } else if (!keyguardManager.isKeyguardSecure) {
                requireView().findViewById<TextView>(R.id.errorText)?.let {
                    it.text = "khóa an toàn không được kích hoạt"
                }
                return false
            } else {
                return true
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return true
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun generateKey() {
        // The key spec uses CBC and PKCS7 padding and requires user authentication, and
        // generateCipher must use the same settings.
        try {
            //Obtain a reference to the keystore using the standard Android keystore container identifier
            // ("AndroidKeyStore")
            keyStore = KeyStore.getInstance("AndroidKeyStore")

            //Obtain a key generator for the Android keystore
            keyGenerator =
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

            //Initialize an empty KeyStore
            keyStore?.load(null)
            //Initialize the KeyGenerator
            keyGenerator?.init(
                //Specify the operation(s) this key can be used for
                KeyGenParameterSpec.Builder(
                    KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT or
                            KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                        KeyProperties.ENCRYPTION_PADDING_PKCS7
                    ).build()
            )
            //Generate the key
            keyGenerator?.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            // Only NoSuchAlgorithmException is caught here; any other exception from the keystore
            // or generator leaves onViewCreated.
            e.printStackTrace()
        }
    }

    //Initialize an encrypting cipher with the stored key
    private fun generateCipher(): Cipher {
        // Builds the transformation "AES/CBC/PKCS7Padding" from the KeyProperties constants so it
        // matches the key spec.
        val cipherString = KeyProperties.KEY_ALGORITHM_AES + "/" +
                KeyProperties.BLOCK_MODE_CBC + "/" +
                KeyProperties.ENCRYPTION_PADDING_PKCS7
        val cipher = Cipher.getInstance(cipherString)
        // The keystore was loaded in generateKey, and the key has no password, so null is passed.
        val key = keyStore?.getKey(KEY_NAME, null) as SecretKey
        // The key requires user authentication, so this cipher is used through the CryptoObject
        // that fingerprint authentication unlocks.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher
    }
}
