/*
 * A passive player screen: the fragment builds its presenter in onStart and sends it every click
 * and seek-bar change, and the presenter pushes track info, seek values, button states and
 * playback-source chips back through the PlayerView methods. initView wires the widgets by looking
 * them up in the inflated view and caching them in nullable fields. Each setter then writes to
 * those fields with safe calls, so until initView has run with a view present they do nothing.
 * Every presenter call runs on the main thread from lifecycle callbacks or view listeners.
 */
package com.lanvetor.feature_player.presentation

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lanvetor.feature_player.R
import com.lanvetor.feature_player.di.PlayerDependencyFactory
import com.lanvetor.feature_player.utils.RoundedCornersTransformation
import com.melledex.shared_utils.onProgressChanged
import com.melledex.shared_utils.setVisible
import com.squareup.picasso.Picasso

class PlayerFragment : Fragment(R.layout.fragment_player), PlayerView {

    /**
     * lateinit, so any click or lifecycle callback that reaches it before the first onStart throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: PlayerPresenter

    private var repeatButton: ImageButton? = null
    private var mixButton: ImageButton? = null
    private var playPauseButton: ImageButton? = null

    private var soundName: TextView? = null
    private var soundAuthor: TextView? = null
    private var soundImage: ImageView? = null

    private var seekBar: SeekBar? = null
    private var soundProgressTime: TextView? = null
    private var soundDurationTime: TextView? = null

    private var options: ImageButton? = null
    private var selectSound: ImageButton? = null
    private var premiumButton: ImageButton? = null

    private var miniPlayerLayout: View? = null
    private var miniPlayerSoundImage: ImageView? = null
    private var miniPlayerSoundName: TextView? = null
    private var miniPlayerSoundAuthor: TextView? = null
    private var miniPlayerPlayPause: ImageButton? = null
    private var miniPlayerNextSound: ImageButton? = null

    override fun onStart() {
        super.onStart()

        // A new presenter is built on every start, so after a stop and restart it replaces the old
        // one. The listeners read this field when clicked, so they reach the new presenter.
        val dependencyFactory = PlayerDependencyFactory()
        presenter = dependencyFactory.providePlayerPresenter(
            requireActivity(),
            this
        )
        // The application context is passed rather than the activity, so the presenter gets a
        // context that is not tied to this screen's lifetime.
        presenter.onStart(requireActivity().applicationContext)
    }

    override fun onPause() {
        // The presenter is notified before super so it acts while the fragment is still in its
        // resumed or started state.
        presenter.onPause()
        super.onPause()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    /**
     * Every lookup goes through view?, so if this runs before onCreateView or after onDestroyView,
     * all fields stay null and no listeners are attached. No error is raised.
     */
    override fun initView() {

        // The playback-source container and its large touch area forward to the same presenter
        // call, so tapping either behaves the same.
        playbackSourceContainer = view?.findViewById(R.id.playback_source_container)

        playbackSourceContainer?.setOnClickListener {
            presenter.onClickPlaybackSource()
        }

        //big-clickable-area
        view?.findViewById<ImageButton>(R.id.big_clickable_area_playback_source)?.run {
            setOnClickListener {
                presenter.onClickPlaybackSource()
            }
        }

        //mix-button
        mixButton = view?.findViewById(R.id.mix_button)
        mixButton?.setOnClickListener {
            presenter.onClickMixButton()
        }

        //repeat-button
        repeatButton = view?.findViewById(R.id.repeat_button)
        repeatButton?.setOnClickListener {
            presenter.onClickRepeatButton()
        }

        //play-pause button
        playPauseButton = view?.findViewById(R.id.button_play_pause)
        playPauseButton?.setOnClickListener {
            presenter.onClickPlayPauseButton()
        }

        //sound info
        soundName = view?.findViewById(R.id.sound_name)
        soundAuthor = view?.findViewById(R.id.sound_author)
        soundImage = view?.findViewById(R.id.sound_image)

        //seek-bar
        seekBar = view?.findViewById(R.id.sound_seekBar)
        seekBar?.run {
            // Every progress value reported by the shared onProgressChanged helper is forwarded
            // unchanged to the presenter.
            onProgressChanged { progress ->
                presenter.onProgressChanged(
                    progress
                )
            }
        }
        soundProgressTime = view?.findViewById(R.id.sound_progress_time)
        soundDurationTime = view?.findViewById(R.id.sound_duration_time)

        //options
        options = view?.findViewById(R.id.sound_options)
        options?.setOnClickListener {
            presenter.onClickOptions()
        }

        //select-sound
        selectSound = view?.findViewById(R.id.select_sound)
        selectSound?.setOnClickListener {
            presenter.onClickOnSelectSound()
        }

        premiumButton = view?.findViewById(R.id.button_premium)
        premiumButton?.setOnClickListener {
            presenter.onClickPremiumButton()
        }

        //next-sound-button
        view?.findViewById<ImageButton>(R.id.next_sound_button)?.run {
            setOnClickListener {
                presenter.onClickNextSoundButton()
            }
        }

        //previous-sound-button
        view?.findViewById<ImageButton>(R.id.previous_sound_button)?.run {
            setOnClickListener {
                presenter.onClickPreviousSoundButton()
            }
        }

        //mini-player
        miniPlayerSoundName = view?.findViewById(R.id.mini_player_sound_name)
        miniPlayerSoundAuthor = view?.findViewById(R.id.mini_player_sound_author)

        miniPlayerPlayPause = view?.findViewById(R.id.mini_player_play_pause)
        // The mini player's buttons call the same presenter methods as the full player's
        // play-pause and next buttons, so both give identical behaviour.
        miniPlayerPlayPause?.setOnClickListener {
            presenter.onClickPlayPauseButton()
        }

        miniPlayerNextSound = view?.findViewById(R.id.mini_player_next_sound)
        miniPlayerNextSound?.setOnClickListener {
            presenter.onClickNextSoundButton()
        }

        miniPlayerSoundImage = view?.findViewById(R.id.mini_player_sound_image)

        //add_effect-button
        view?.findViewById<ImageButton>(R.id.add_effect)?.run {
            setOnClickListener {
                presenter.onClickAddEffect()
            }
        }

        miniPlayerLayout = view?.findViewById(R.id.layout_mini_player)
    }

    /**
     * Declared after initView, but it is a property and is initialized with the instance, so it is
     * null until initView assigns it.
     */
    private var playbackSourceContainer: LinearLayout? = null
    override fun setPlaybackSource(
        leftImagePath: String,
        title: String,
        rightArrowDown: Boolean
    ) {
        // Inflating with attachToRoot=false lets the container's layout params apply. They are
        // then replaced with WRAP_CONTENT LinearLayout params before the view is added.
        val playbackSource = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_playback_source, playbackSourceContainer, false)
        playbackSource.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val leftImage = playbackSource.findViewById<ImageView>(
            R.id.item_playback_source_left_image
        )
        val arrowImage = playbackSource.findViewById<ImageView>(
            R.id.item_playback_source_right_image
        )
        val rectangleImage = playbackSource.findViewById<ImageView>(
            R.id.item_playback_source_right_image_vertical_rectangle
        )

        val titleText = playbackSource.findViewById<TextView>(
            R.id.item_playback_source_title
        )

        // The left image path goes straight to Picasso with no placeholder, so the icon appears
        // empty until the load completes.
        Picasso.get().load(leftImagePath).into(leftImage)

        // Exactly one right-side indicator is shown: the down arrow when rightArrowDown is true,
        // otherwise the vertical rectangle.
        if (rightArrowDown) {
            arrowImage?.apply { setVisible(this, true) }
            rectangleImage?.apply { setVisible(this, false) }
        } else {
            arrowImage?.apply { setVisible(this, false) }
            rectangleImage?.apply { setVisible(this, true) }
        }
        titleText?.text = title

        // Inserting at index 0 puts the newest item first. Calling this for A and then B without
        // clearPlaybackSource shows B then A.
        playbackSourceContainer?.addView(playbackSource, 0)
    }

    /**
     * Call this before re-adding sources, since setPlaybackSource only appends.
     */
    override fun clearPlaybackSource() {
        playbackSourceContainer?.removeAllViews()
    }

    override fun setSoundInfo(
        soundName: String,
        soundAuthor: String,
        soundImagePath: String
    ) {
        //player screen
        this@PlayerFragment.soundName?.text = soundName
        this@PlayerFragment.soundAuthor?.text = soundAuthor
        this@PlayerFragment.soundImage?.apply {

            // requireContext throws if the fragment is detached. CenterCrop runs before rounding,
            // so corners are cut on the cropped bitmap. The placeholder is shown while loading,
            // and also on failure.
            Glide.with(requireContext())
                .load(soundImagePath)
                .error(R.mipmap.sound_placeholder)
                .placeholder(R.mipmap.sound_placeholder)
                .transform(
                    CenterCrop(),
                    RoundedCornersTransformation(
                        radius = 20,
                        margin = 0,
                        cornerType = RoundedCornersTransformation.CornerType.ALL
                    )
                )
                .into(this)
        }

        //mini-player screen
        miniPlayerSoundName?.text = soundName
        miniPlayerSoundAuthor?.text = soundAuthor

        // Same pipeline as the full-size image, but with a 10px radius to suit the smaller
        // mini-player thumbnail.
        miniPlayerSoundImage?.apply {

            Glide.with(requireContext())
                .load(soundImagePath)
                .error(R.mipmap.sound_placeholder)
                .placeholder(R.mipmap.sound_placeholder)
                .transform(
                    CenterCrop(),
                    RoundedCornersTransformation(
                        radius = 10,
                        margin = 0,
                        cornerType = RoundedCornersTransformation.CornerType.ALL
                    )
                )
                .into(this)
        }
    }

    override fun setSeekBarProgressValue(progress: Int) {
        // SeekBar clamps progress to its current max. If max is 100 and progress 150 arrives
        // before setSeekBarDurationValue(200), the bar shows 100.
        seekBar?.progress = progress
    }

    override fun setSeekBarDurationValue(duration: Int) {
        // Duration and progress must use the same unit, because progress is compared against this
        // max.
        seekBar?.max = duration
    }

    override fun setSeekBarTime(
        progressTime: String,
        durationTime: String
    ) {
        // The strings are shown exactly as the presenter formatted them, with no parsing here.
        soundProgressTime?.text = progressTime
        soundDurationTime?.text = durationTime
    }

    override fun showRepeatButtonActive() {
        // Full opacity marks the mode as on, and 0.3 alpha dims the button for off. The button
        // stays clickable in both states.
        repeatButton?.alpha = 1.0f
    }

    override fun showRepeatButtonInactive() {
        repeatButton?.alpha = 0.3f
    }

    override fun showMixButtonActive() {
        mixButton?.alpha = 1.0f
    }

    override fun showMixButtonInactive() {
        mixButton?.alpha = 0.3f
    }

    override fun showPlayButton() {
        // The full and mini play-pause buttons are kept in step, so a toggle from either one
        // updates both icons.
        playPauseButton?.setImageResource(R.drawable.ic_play)

        //for mini-player
        miniPlayerPlayPause?.setImageResource(R.drawable.ic_play)
    }

    override fun showPauseButton() {
        playPauseButton?.setImageResource(R.drawable.ic_pause)

        //for mini-player
        miniPlayerPlayPause?.setImageResource(R.drawable.ic_pause)
    }

    override fun showMiniPlayer() {
        // Only the mini player's container is toggled. Its child views were cached in initView and
        // stay filled whether it is shown or hidden.
        miniPlayerLayout?.let { setVisible(it, true) }
    }

    override fun hideMiniPlayer() {
        miniPlayerLayout?.let { setVisible(it, false) }
    }

    override fun showPremiumButton() {
        // The premium_word label is looked up again on each call, since it is not cached in
        // initView.
        premiumButton?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.premium_word)?.visibility = View.VISIBLE
    }

    override fun hidePremiumButton() {
        // INVISIBLE keeps the button's space in the layout, so neighbouring views do not shift as
        // they would with GONE.
        premiumButton?.visibility = View.INVISIBLE
        view?.findViewById<View>(R.id.premium_word)?.visibility = View.INVISIBLE
    }
}
