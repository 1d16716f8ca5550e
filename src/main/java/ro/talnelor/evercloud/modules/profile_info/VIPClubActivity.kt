/*
 * Shows a screen with a greeting built from the stored user's first name. The screen slides up
 * from the bottom when a fragment opens it and slides back down when closed. The companion's show
 * starts it, onCreate inflates the binding and registers the back callback, and setupViews styles
 * the top bar and fills the texts.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.ActivityVipClubBinding
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment

class VIPClubActivity : BaseActivity() {

    private lateinit var binding: ActivityVipClubBinding

    companion object{

        /**
         * The calling activity's exit animation is none, so only this screen moves in from the
         * bottom.
         */
        fun show(parent: BaseFragment){
            parent.startActivity(Intent(parent.activity, VIPClubActivity::class.java),
                ActivityOptions.makeCustomAnimation(parent.context,
                    R.anim.slide_in_from_bottom,
                    R.anim.none
                ).toBundle()
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // binding is lateinit and setupViews reads it, so it is assigned before super.onCreate
        // runs; reading it any earlier would throw.
        binding = ActivityVipClubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)

        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "profile_info")
    }

    override fun setupViews() {
        super.setupViews()

        //top bar background
        binding.viewTopBar.viewTopBar.background = createShape(
            GradientDrawable(), this, 0,
            getThemeColor(this, R.color.medium_grey_10_opac), 0f
        )

        //top view
        binding.viewTopBar.btnBack.setImageResource(R.drawable.icon_arrow_down)
        binding.viewTopBar.lblTitle.text = getString(R.string.vip_club)
        binding.viewTopBar.lblTitle.setTextColor(getThemeColor(this, R.color.white))

        //texts
        val user =
            PreferencesDataAccess(this).user
        // The Elvis fallback covers both a missing stored user and a null first name, so the text
        // then shows a dash in place of the name.
        val name = user?.firstName ?: "-"
        binding.lblText.text = getString(R.string.talnelor_vip_club_description_format, name)

        //set fonts
        binding.lblVipClub.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblText.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

    }

    /**
     * Property initializers run at construction, so this callback exists by the time onCreate
     * registers it. Being enabled from the start, it takes every back press while this activity is
     * active.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            // The activity is finished first and the transition is set after it, reversing the
            // slide-in that show uses.
            finish()
            setTransitionAnimation(R.anim.none, R.anim.slide_out_to_bottom)
        }
    }
}
