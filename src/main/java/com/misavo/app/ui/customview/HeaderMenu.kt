/*
 * Renders a four-tab header bar (home, presentation, expert, leader) and keeps the chosen tab in
 * the shared UserPrefs singleton. A tab click first checks the matching typeUser flag; home has no
 * check. It then writes that tab's Const value to userType, calls the registered onClickMenu
 * method and finally calls initMenuTop. initMenuTop reads userType and the flags back from
 * UserPrefs and repaints each tab, so the picture follows the stored value rather than the click.
 * setFocusMenuHome paints home as selected without writing userType.
 */
package com.misavo.app.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.misavo.app.R
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.Const

class HeaderMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Stays null until setUpListener runs; clicks before that still write userType and repaint,
     * but the ?. calls notify no one.
     */
    private var onEventClick: onClickMenu? = null

    /**
     * Each method runs after userType has already been written, so a listener reading UserPrefs
     * sees the new tab.
     */
    interface onClickMenu {
        fun clickPresentation()
        fun clickHome()
        fun clickShark()
        fun clickPro()
    }

    init {
        // Must run before the findViewById calls below, which look up the inflated children of
        // this FrameLayout.
        View.inflate(context, R.layout.header_menu, this)
        findViewById<TextView>(R.id.home).setOnClickListener {
            // 3: home tab
            UserPrefs.getInstance().userType = Const.USER
            // The order matters: userType is written first so the listener reads the new value,
            // and initMenuTop runs last so the repaint matches it.
            onEventClick?.clickHome()
            initMenuTop()
        }
        findViewById<TextView>(R.id.presentation).setOnClickListener {
            // When the flag is false, the click does nothing at all: no prefs write, no callback,
            // no repaint.
            if (UserPrefs.getInstance().typeUser.account_presentation) {
                // 0: presentation tab
                UserPrefs.getInstance().userType = Const.THUYETTRINH
                onEventClick?.clickPresentation()
                initMenuTop()
            }
        }
        // The expert view maps to Const.CHUYENGIA and clickPro.
        findViewById<TextView>(R.id.expert).setOnClickListener {
            if (UserPrefs.getInstance().typeUser.account_pro) {
                // 1: pro tab
                UserPrefs.getInstance().userType = Const.CHUYENGIA
                onEventClick?.clickPro()
                initMenuTop()
            }
        }
        // The leader view maps to Const.TRUONGNHOM and clickShark.
        findViewById<TextView>(R.id.leader).setOnClickListener {
            if (UserPrefs.getInstance().typeUser.account_shark) {
                // 2: shark tab
                UserPrefs.getInstance().userType = Const.TRUONGNHOM
                onEventClick?.clickShark()
                initMenuTop()
            }

        }
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun setUpListener(listener: onClickMenu) {
        onEventClick = listener
    }

    /**
     * Paints home as selected and permitted tabs as unselected without changing userType. Tabs
     * whose flag is false keep their current look.
     */
    fun setFocusMenuHome() {
        context?.also {
            findViewById<TextView>(R.id.home).setTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.text_white
                )
            )
            findViewById<TextView>(R.id.home).background =
                ContextCompat.getDrawable(it, R.drawable.tab_left_select)

        }
        // This method does not read userType, so if userType holds a non-USER value, the bar and
        // the stored value disagree until initMenuTop runs again.
        if (UserPrefs.getInstance().typeUser.account_presentation) {
            context?.also {
                findViewById<TextView>(R.id.presentation).setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.text_white
                    )
                )
                findViewById<TextView>(R.id.presentation).background =
                    ContextCompat.getDrawable(it, R.drawable.tab_centre_enable)

            }

        }
        if (UserPrefs.getInstance().typeUser.account_pro) {
            context?.also {
                findViewById<TextView>(R.id.expert).setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.text_white
                    )
                )
                findViewById<TextView>(R.id.expert).background =
                    ContextCompat.getDrawable(it, R.drawable.tab_centre_enable)

            }

        }

        if (UserPrefs.getInstance().typeUser.account_shark) {
            context?.also {
                findViewById<TextView>(R.id.leader).setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.text_white
                    )
                )
                findViewById<TextView>(R.id.leader).background =
                    ContextCompat.getDrawable(it, R.drawable.tab_right_enable)
            }

        }

    }

    /**
     * Repaints from stored state on each call. Example: userType is Const.CHUYENGIA, account_pro
     * and account_shark are true, account_presentation is false; home gets tab_left_enable,
     * presentation is left untouched, expert gets tab_center_select and leader gets
     * tab_right_enable.
     */
    fun initMenuTop() {
        // Home is the only tab repainted on every call; it gets either the select or the enable
        // background.
        if (UserPrefs.getInstance().userType == Const.USER) {
            context?.also {
                // Every branch sets text_white, so only the background marks the selected tab.
                findViewById<TextView>(R.id.home).setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.text_white
                    )
                )
                findViewById<TextView>(R.id.home).background =
                    ContextCompat.getDrawable(it, R.drawable.tab_left_select)

            }

        } else {
            context?.also {
                findViewById<TextView>(R.id.home).setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.text_white
                    )
                )
                findViewById<TextView>(R.id.home).background =
                    ContextCompat.getDrawable(it, R.drawable.tab_left_enable)
            }
        }
        // The select look needs both the flag and a matching userType. If userType is THUYETTRINH
        // but the flag is false, neither branch runs and the tab keeps its earlier look.
        if (UserPrefs.getInstance().typeUser.account_presentation && UserPrefs.getInstance().userType == Const.THUYETTRINH) {
            context?.also {
                findViewById<TextView>(R.id.presentation).setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.text_white
                    )
                )
                findViewById<TextView>(R.id.presentation).background =
                    ContextCompat.getDrawable(it, R.drawable.tab_center_select)

            }

        } else if (UserPrefs.getInstance().typeUser.account_presentation) {
            context?.also {
                findViewById<TextView>(R.id.presentation).setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.text_white
                    )
                )
                findViewById<TextView>(R.id.presentation).background =
                    ContextCompat.getDrawable(it, R.drawable.tab_centre_enable)
            }

        }
        // Same two-step check for the expert tab: select when the flag is true and userType is
        // CHUYENGIA, enable when only the flag is true.
        if (UserPrefs.getInstance().typeUser.account_pro && UserPrefs.getInstance().userType == Const.CHUYENGIA) {
            context?.also {
                findViewById<TextView>(R.id.expert).setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.text_white
                    )
                )
                findViewById<TextView>(R.id.expert).background =
                    ContextCompat.getDrawable(it, R.drawable.tab_center_select)
            }

        } else if (UserPrefs.getInstance().typeUser.account_pro) {
            context?.also {
                findViewById<TextView>(R.id.expert).setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.text_white
                    )
                )
                findViewById<TextView>(R.id.expert).background =
                    ContextCompat.getDrawable(it, R.drawable.tab_centre_enable)
            }

        }

        // The leader tab is the right edge, so it uses the tab_right drawables in place of the
        // centre ones.
        if (UserPrefs.getInstance().typeUser.account_shark && UserPrefs.getInstance().userType == Const.TRUONGNHOM) {
            context?.also {
                findViewById<TextView>(R.id.leader).setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.text_white
                    )
                )
                findViewById<TextView>(R.id.leader).background =
                    ContextCompat.getDrawable(it, R.drawable.tab_right_select)
            }

        } else if (UserPrefs.getInstance().typeUser.account_shark) {
            context?.also {
                findViewById<TextView>(R.id.leader).setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.text_white
                    )
                )
                findViewById<TextView>(R.id.leader).background =
                    ContextCompat.getDrawable(it, R.drawable.tab_right_enable)
            }

        }

    }

}
