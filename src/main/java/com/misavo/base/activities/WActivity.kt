package com.misavo.base.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * Root activity of the app; fragment navigation on it comes from com.misavo.base.util.
 */
abstract class WActivity : AppCompatActivity()
