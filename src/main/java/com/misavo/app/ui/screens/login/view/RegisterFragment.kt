/*
 * Runs the sign-up screen: it collects profile fields, a birthday, an avatar image and a spinner
 * choice, checks them, builds a RegisterRequest and sends it through the base fragment's API.
 * onViewCreated wires every listener. The register tap copies the trimmed texts into the public
 * fields. The date picker fills birth, the spinner fills gt, and the image-picker result fills
 * fileAvatar. signUp then reads that shared state. A successful reply opens LoginFragment with the
 * gmail and pass captured at tap time. The avatar path first checks storage permission and, if
 * needed, asks for it; onRequestPermissionsResult then reopens the picker.
 */
package com.misavo.app.ui.screens.login.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.misavo.app.R
import com.misavo.app.ui.Const
import com.misavo.app.ui.customview.DialogNotification
import com.misavo.app.ui.screens.login.model.RegisterRequest
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.util.FileUtils
import com.misavo.base.util.ImageUtil
import com.misavo.base.util.PermissionGrantUtils
import com.misavo.base.util.replace
import kotlinx.android.synthetic.main.fragment_register.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

class RegisterFragment : BaseAppFragment() {
    /**
     * The three spinner entries shown by initGt; only the selected index, not the text, reaches
     * the request through gt.
     */
    private val list = arrayListOf("Nam", "Nữ", "Khác")
    /**
     * These hold the values sent in the request. The register tap overwrites the text-backed ones,
     * while birth and gt change only through the date picker and the spinner.
     */
    var fullName = ""
    var job = ""
    var gmail = ""
    var pass = ""
    var confirmPass = ""
    var gt = ""
    var birth = ""
    var phone = ""
    /**
     * Stays null until an image is picked and converted, and is passed to RegisterRequest as it
     * is.
     */
    private var fileAvatar: File? = null

    /**
     * Sets up the screen's listeners only; no data is sent until the register button is tapped.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initGt()
        imvHintPass.setOnClickListener {
            // VISIBLE_PASSWORD (0x90) OR PASSWORD (0x80) is still 0x90, so after the else branch
            // this equality holds and the next tap hides both fields again.
            if (edtPass.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                edtPass.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                edtPassRetret.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                edtPass.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_TEXT_VARIATION_PASSWORD
                edtPassRetret.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            // Keeps the caret at the end of each field after its input type changes.
            edtPass.setSelection(edtPass.text.length)
            edtPassRetret.setSelection(edtPassRetret.text.length)
        }
        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, so the error is set while the text is incomplete; valid text
                // does not clear it here.
                if (!validatePhone(s.toString())) {
                    edtPhone.error = "Nhập đúng số điện thoại"
                }
            }

        })
        edtBirthDay.setOnClickListener {
            initBirthday()
        }
        btnHuy.setOnClickListener {
            replace(LoginFragment())
        }
        avatar.setOnClickListener {
            initAvatar()
        }
        viewBackground.setOnClickListener {
            // Tapping the background dismisses the soft keyboard for this fragment's window.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        btnRegister.setOnClickListener {
            // Values are read and trimmed at tap time, so later edits do not reach signUp or the
            // login hand-off until the next tap.
            fullName = edtFullName.text.trim().toString()
            job = edtJob.text.trim().toString()
            gmail = edtEmail.text.trim().toString()
            pass = edtPass.text.trim().toString()
            confirmPass = edtPassRetret.text.trim().toString()
            phone = edtPhone.text.trim().toString()
            // Only the first failing check gets an error per tap, in this order: name, job, email,
            // password, confirmation, phone, birthday, match.
            if (TextUtils.isEmpty(edtFullName.text.trim())) {
                edtFullName.error = "Nhập họ tên"
            } else if (TextUtils.isEmpty(edtJob.text.trim())) {
                edtJob.error = "Nhập nghề nghiệp"
            } else if (TextUtils.isEmpty(edtEmail.text.trim())) {
                edtEmail.error = "Nhập email"
            } else if (TextUtils.isEmpty(edtPass.text.trim())) {
                edtPass.error = "Nhập mật khẩu"
            } else if (TextUtils.isEmpty(edtPassRetret.text.trim())) {
                edtPassRetret.error = "Nhập lại mật khẩu"
            } else if (TextUtils.isEmpty(edtPhone.text.trim())) {
                edtPhone.error = "Nhập số điện thoại"
            } else if (TextUtils.isEmpty(birth)) {
                edtBirthDay.error = "Nhập ngày sinh"
            } else if (pass != confirmPass) {
                edtPassRetret.error = "Mật khẩu không khớp"
            } else if (pass == confirmPass) {
                val info = RegisterRequest(
                    fullName,
                    gmail,
                    pass,
                    confirmPass,
                    gt,
                    job,
                    phone,
                    birth,
                    fileAvatar
                )
                signUp(info)
            }
        }
    }

    fun validatePhone(phone: String): Boolean {
        // Accepts exactly ten digits starting with 0, e.g. "0912345678" matches and "912345678" or
        // "09123456789" do not.
        val PHONE_PATTERN = "^(0[0-9])[0-9]{8}$"
        val pattern: Pattern = Pattern.compile(PHONE_PATTERN)
        val matcher = pattern.matcher(phone)
        return matcher.matches()
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.O)
    private fun initBirthday() {
        val cal = Calendar.getInstance()
        val dateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                cal[year, month] = dayOfMonth
                val calendar = Calendar.getInstance()
                val today = Date()
                calendar.time = today
                // A date after the current moment is rejected with a toast and leaves birth and
                // the field unchanged.
                if (cal.time.compareTo(calendar.time) > 0) {
                    Toast.makeText(
                        context,
                        "Chọn sai ngày sinh !",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // Month is zero-based: picking 5 March 1990 gives month 2, stores "1990-03-05"
                    // and shows "5/3/1990".
                    birth = SimpleDateFormat("yyyy-MM-dd").format(cal.time)
                    edtBirthDay.text =
                        dayOfMonth.toString() + "/" + (month + 1) + "/" + year
                }
            }
        // The dialog always opens on 1 February 1988, not on a previously chosen date.
        DatePickerDialog(
            requireActivity(), dateSetListener,
            1988, Calendar.FEBRUARY,
            1
        ).show()
    }

    private fun initAvatar() {
        // Only the read permission is checked here, but both read and write are requested when it
        // is missing.
        if (PermissionGrantUtils.checkSelfPermission(
                context,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
        ) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            // 1506: image picker request
            startActivityForResult(intent, Const.REQUEST_CODE_CHOOSE_IMAGE)
        } else {
            // 1101: storage permission request
            PermissionGrantUtils.verify(
                this,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                Const.KEY_GRANT_STORAGE_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == Const.KEY_GRANT_STORAGE_PERMISSION) {
            // Only the first result, the read permission, decides whether the picker opens; a
            // denial does nothing further.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                startActivityForResult(intent, Const.REQUEST_CODE_CHOOSE_IMAGE)
            }
        }
    }

    private fun initGt() {
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item,
            list
        )
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        spnGioiTinh.adapter = adapter
        spnGioiTinh.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Stores the index as text, e.g. the second entry gives "1".
                gt = position.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes leave the avatar and fileAvatar unchanged.
        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (requestCode == Const.REQUEST_CODE_CHOOSE_IMAGE) {
                if (data != null) {
                    data.data?.let {
                        context?.let { ctx ->
                            ImageUtil.loadImageRegister(
                                ctx,
                                it,
                                imageView = avatar
                            )
                        }
                        // The same URI feeds both the preview and the file; with no context
                        // attached, fileAvatar becomes null.
                        fileAvatar = context?.let { ctx ->
                            FileUtils.getFileFromUri(
                                ctx,
                                it
                            )
                        }
                    }
                }
            }
        }
    }

    private fun signUp(info: RegisterRequest) {
        showProgressView()
        // The first lambda handles a failed call and the trailing lambda handles a reply; both
        // hide the progress view.
        getApi()?.signUp(
            "sign up",
            info,
            { _, error ->
                showMessage(error.message ?: "")
                hiddenProgressView()
            }
        ) { _, response ->
            hiddenProgressView()
            if (response.isSuccess) {
                // A successful reply with null data gives no toast and no navigation.
                if (response.data != null) {
                    Toast.makeText(
                        context,
                        "Đăng ký thành công !",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Passes the email and password captured by the last register tap to the login
                    // screen.
                    replace(LoginFragment.newInstance(gmail, pass))
                }
            } else {
                showMessage(response.message)
            }
        }
    }

    private fun showMessage(message: String) {
        // Shows the text in a notification dialog; an error without a message arrives here as an
        // empty string.
        DialogNotification.newInstance("Thông báo !", message)
            .show(fragmentManager, "")
    }

    /**
     * Names the layout that the synthetic view references imported above are taken from.
     */
    override val layoutRes: Int get() {
        return R.layout.fragment_register
    }
}
