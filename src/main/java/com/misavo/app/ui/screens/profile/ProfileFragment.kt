/*
 * Shows the signed-in user's profile on a full activity screen, even though the class is named
 * like a fragment. All values are read once in onCreate from the UserPrefs singleton and written
 * into the layout's views, so later changes to the prefs only appear after the activity is
 * recreated. The logout button clears the task and opens the login screen, and the back arrow
 * simply closes this screen.
 */
package com.misavo.app.ui.screens.profile

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.misavo.app.R
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.activities.LoginActivity
import com.misavo.app.utils.formatBirhtDay
import com.misavo.base.activities.BaseAppActivity
import com.misavo.base.util.ImageUtil
import de.hdodenhof.circleimageview.CircleImageView

class ProfileFragment : BaseAppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_profile)

        val user = UserPrefs.getInstance()
        applicationContext?.let {context ->
            ImageUtil.loadImage(context, user.avatar, imageView = findViewById<CircleImageView>(R.id.avatar))
        }

        findViewById<TextView>(R.id.txtFullName).text = user.userName
        findViewById<TextView>(R.id.txtEmail).text = user.email
        // Gender codes 0, 1 and 2 each map to one fixed label; any other value matches no branch,
        // so txtGt keeps the text from the layout.
        when (user.gender.toInt()){
            0 ->
                findViewById<TextView>(R.id.txtGt).text = "Nam"
            1 ->
                findViewById<TextView>(R.id.txtGt).text = "Nữ"
            2 ->
                findViewById<TextView>(R.id.txtGt).text = "Khác"
        }
        findViewById<TextView>(R.id.txtBirhth).text = user.bod.formatBirhtDay()
        findViewById<TextView>(R.id.txtJob).text = user.job
        findViewById<TextView>(R.id.txtPhone).text = user.phone

        findViewById<Button>(R.id.btnDangxuat).setOnClickListener {
            // finishAffinity closes this activity and the ones below it with the same affinity
            // before login starts, so Back from login cannot return to the profile.
            finishAffinity()
            val intent = Intent(applicationContext, LoginActivity::class.java)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.imvBack).setOnClickListener {
            // Only this screen is closed, and the screen that opened it stays as it was.
            finish()
        }

    }



}
