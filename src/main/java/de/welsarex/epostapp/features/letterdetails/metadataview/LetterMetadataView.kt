/*
 * Shows a letter's metadata (class, subclass, sender, recipient, subject, date, franking ID and up
 * to five info boxes) in a ConstraintLayout that animates between a collapsed and an expanded
 * layout. Init captures three ConstraintSets: the inflated layout as the collapsed state, and two
 * expanded layouts, one of which is used when a received fax should mark the recipient as self.
 * The toggle button drives the collapsed property. Its setter picks a set, recomputes per-view
 * visibility from the current letter class, names and franking ID, and applies the set under a
 * delayed transition. Set letterClass and call setReceived before the name setters, because those
 * setters read both to decide on the " (ich)" suffix.
 */
package de.welsarex.epostapp.features.letterdetails.metadataview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import de.welsarex.epostapp.R
import de.welsarex.epostapp.R.id as ViewIds
import de.welsarex.epostapp.R.styleable as Styleables
import de.welsarex.epostapp.common.ui.CommonDateView
import de.welsarex.epostapp.features.base.letter.LetterClass
import de.welsarex.epostapp.features.base.utils.TypedArrayStrings
import de.welsarex.epostapp.features.letterdetails.metadata.InfoboxView

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * both from code and from layout inflation.
 */
class LetterMetadataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Collapsed layout, cloned from the inflated view itself; bindInfobox edits it so that sticky
     * info boxes stay visible when collapsed.
     */
    private val constraintSetDefault = ConstraintSet()
    /**
     * Expanded layouts cloned from separate layout resources: this one is chosen when
     * shouldMarkRecipientAsSelf is true, and constraintSetOpenFax is chosen in every other
     * expanded case.
     */
    private val constraintSetOpen = ConstraintSet()
    private val constraintSetOpenFax = ConstraintSet()

    /**
     * True when the letter was received rather than sent; the name setters and visibility rules
     * read it, and only setReceived changes it.
     */
    private var received: Boolean = true

    var collapsed: Boolean = true
        set(collapsed) {
            // Skipping equal values avoids an empty transition, and it makes the first assignment
            // from readAttributes a no-op when the attribute is true, which is the default.
            if (this.collapsed == collapsed) return
            val animDuration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            // Running the transition on the parent also animates sibling views that move when this
            // view grows or shrinks.
            val transitionRoot = if (parent is ViewGroup) parent as ViewGroup else this

            val transitionSet = TransitionSet()
                .setOrdering(TransitionSet.ORDERING_TOGETHER)
                .setDuration(animDuration)
                .addTransition(AutoTransition())

            // Multi-line text is enabled before the transition starts so that expanded text can
            // wrap while animating; collapsing restores single-line only in onTransitionEnd, after
            // the views have shrunk.
            if (!collapsed) {
                setViewSingleLine(findViewById<TextView>(ViewIds.txtSenderName), false)
                setViewSingleLine(findViewById<TextView>(ViewIds.txtRecipientName), false)
                setViewSingleLine(findViewById<TextView>(ViewIds.txtLetterSubject), false)
            }

            transitionSet.addListener(object : TransitionListenerAdapter() {
                override fun onTransitionEnd(transition: Transition) {
                    if (collapsed) {
                        setViewSingleLine(findViewById<TextView>(ViewIds.txtSenderName), true)
                        setViewSingleLine(findViewById<TextView>(ViewIds.txtRecipientName), true)
                        setViewSingleLine(findViewById<TextView>(ViewIds.txtLetterSubject), true)
                    }
                    onTransitionFinished()
                    super.onTransitionEnd(transition)
                }
            })

            // This must run before the set is applied, because the transition records the current
            // layout as its start and animates to whatever layout the following changes produce.
            TransitionManager.beginDelayedTransition(transitionRoot, transitionSet)

            // The backing field is updated before the apply calls because they read collapsed.
            field = collapsed
            val set = when {
                collapsed -> constraintSetDefault
                shouldMarkRecipientAsSelf() -> constraintSetOpen
                else -> constraintSetOpenFax
            }
            // When collapsing, only the name rules are recomputed; subclass, franking ID and
            // divider visibility in the default set stay as the default layout defines them.
            if (!collapsed) {
                applySubclassVisibility(set)
                applyFrankitIdVisibility(set)
                applyDividerVisibility(set)
                applySenderNameVisibility(set)
                applyRecipientNameVisibility(set)
            } else {
                applySenderNameVisibility(set)
                applyRecipientNameVisibility(set)
            }
            set.applyTo(this)
            findViewById<TextView>(ViewIds.txtLetterBaseClass).requestFocus()
        }

    /**
     * The initializer sets the backing field directly, so the placeholder reaches the text view
     * only when the setter runs, as it does from readAttributes.
     */
    var subject: String = resources.getString(R.string.string_fragment_letter_subject_empty)
        set(subject) {
            // An empty value keeps the previous subject; setting "" after "Invoice" still shows
            // "Invoice".
            if (subject.isNotEmpty()) {
                field = subject
            }
            findViewById<TextView>(ViewIds.txtLetterSubject).text = field
        }

    var letterClass: LetterClass = LetterClass.Companion.createDefault()
        set(params) {
            field = params
            val txtLetterBaseClass = findViewById<TextView>(ViewIds.txtLetterBaseClass)
            txtLetterBaseClass.text =
                params.baseClass.getLabel(context)
            val txtLetterSubclass = findViewById<TextView>(ViewIds.txtLetterSubclass)
            txtLetterSubclass.text =
                params.subClass.getLabel(getContext())
        }

    init {
        inflate(context, R.layout.view_letter_metadata, this)

        // Assigned again because property initializers bypass the setter; this assignment fills
        // both class labels.
        this.letterClass = LetterClass.Companion.createDefault()

        val padding = resources.getDimensionPixelSize(R.dimen.dimension_8)
        setPadding(padding, padding, padding, padding)

        // Cloning must follow inflate so the default set captures the inflated children. All three
        // sets must exist before readAttributes, which may set collapsed to false and apply an
        // expanded set.
        constraintSetDefault.clone(this)
        constraintSetOpen.clone(context, R.layout.view_letter_metadata_open)
        constraintSetOpenFax.clone(context, R.layout.view_letter_metadata_open_fax)

        // A defStyleRes of 0 means no fallback style resource is consulted.
        readAttributes(context, attrs, defStyleAttr, 0)

        // A checked toggle means the view is collapsed
        val toggle = findViewById<ToggleButton>(ViewIds.toggle_expand)
        toggle.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton,
                isChecked: Boolean
            ) {
                this@LetterMetadataView.collapsed = isChecked
            }
        })

        val txtFrankitId = findViewById<EditText>(ViewIds.txtFrankitId)
        txtFrankitId.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // The return below is true, so every touch is consumed and the EditText's own
                // touch handling never runs; the menu opens only when the finger lifts.
                if (event.action == MotionEvent.ACTION_UP) {
                    txtFrankitId.requestFocus()
                    txtFrankitId.selectAll()

                    val popupMenu = object : PopupMenu(
                        context, txtFrankitId,
                        16777216
                    ) {}
                    // The listener receives the text as it is when the menu opens, not a live
                    // reference to the field.
                    popupMenu.setOnMenuItemClickListener(
                        FrankIdMenuItemListener(
                            context,
                            txtFrankitId.text.toString()
                        )
                    )
                    // Dismissing the menu drops the focus taken above.
                    popupMenu.setOnDismissListener(object : PopupMenu.OnDismissListener {
                        override fun onDismiss(menu: PopupMenu) {
                            txtFrankitId.clearFocus()
                        }
                    })
                    popupMenu.inflate(R.menu.menu_franking_id_actions)
                    popupMenu.show()
                }
                return true
            }
        })
    }

    private fun isFaxMode(): Boolean {
        return letterClass.baseClass == LetterClass.BaseClass.FAX
    }

    /**
     * True only for a received fax; it selects the expanded layout and adds the self suffix to the
     * recipient.
     */
    private fun shouldMarkRecipientAsSelf(): Boolean {
        return received && isFaxMode()
    }

    private fun readAttributes(
        context: Context,
        attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) {
        val a = context.obtainStyledAttributes(
            attrs,
            Styleables.LetterMetadataView, defStyleAttr, defStyleRes
        )
        // Attributes are read by index into the styleable array, and each default applies when the
        // attribute is absent.
        collapsed = a.getBoolean(1, true)
        senderName = TypedArrayStrings.getStringOrDefault(
            a,
            3,
            ""
        )
        recipientName = TypedArrayStrings.getStringOrDefault(
            a, 5,
            ""
        )
        // Falls back to the empty-subject placeholder string; the subject setter also ignores
        // empty strings.
        subject =
            TypedArrayStrings.getStringOrResourceDefault(
                a, 6,
                R.string.string_fragment_letter_subject_empty
            )
        a.recycle()
    }

    /**
     * Sets visibility directly, outside any constraint set, so the next collapsed change
     * overwrites it with the apply rules. Names already set keep their suffix state, because the
     * suffix is decided only inside the name setters.
     */
    fun setReceived(received: Boolean) {
        this.received = received
        val txtSenderName = findViewById<TextView>(ViewIds.txtSenderName)
        txtSenderName.visibility = if (received) View.VISIBLE else View.GONE
        val txtRecipientName = findViewById<TextView>(ViewIds.txtRecipientName)
        txtRecipientName.visibility = if (received) View.GONE else View.VISIBLE
    }

    /**
     * The getter returns the displayed text, suffix included.
     */
    var senderName: String
        get() {
            val txtSenderName = findViewById<TextView>(ViewIds.txtSenderName)
            return txtSenderName.text.toString()
        }
        set(senderName) {
            val txtSenderName = findViewById<TextView>(ViewIds.txtSenderName)
            // A sent fax marks the sender as self: the suffix is added when isFaxMode is true and
            // received is false.
            txtSenderName.text =
                if ((this.isFaxMode()) && !(this.received)) senderName + " (ich)" else senderName
        }

    var recipientName: String
        get() {
            val txtRecipientName = findViewById<TextView>(ViewIds.txtRecipientName)
            return txtRecipientName.text.toString()
        }
        set(recipientName) {
            val txtRecipientName = findViewById<TextView>(ViewIds.txtRecipientName)
            // For example, a received fax with recipient "Anna" displays "Anna (ich)"; a received
            // letter of another class shows "Anna" unchanged.
            txtRecipientName.text =
                if (this.shouldMarkRecipientAsSelf()) recipientName + " (ich)" else recipientName
        }

    /**
     * Read back from the subclass label, so the value is the localized label text.
     */
    val senderType: String
        get() {
            val txtLetterSubclass = findViewById<TextView>(ViewIds.txtLetterSubclass)
            return txtLetterSubclass.text.toString()
        }
    val sentDateString: String
        get() {
            val txtLetterDate = findViewById<CommonDateView>(ViewIds.txtLetterDate)
            return txtLetterDate.text.toString()
        }

    var frankitId: String
        get() {
            val txtFrankitId = findViewById<EditText>(ViewIds.txtFrankitId)
            return txtFrankitId.text.toString()
        }
        set(frankIdString) {
            (findViewById<View>(ViewIds.txtFrankitId) as EditText).setText(
                frankIdString,
                TextView.BufferType.NORMAL
            )
        }

    fun setSentDateString(dateString: String) {
        val txtLetterDate = findViewById<CommonDateView>(ViewIds.txtLetterDate)
        txtLetterDate.setDateString(dateString)
    }

    /**
     * Returns the text of the base-class label.
     */
    val additionalService: String
        get() {
            val txtLetterBaseClass = findViewById<TextView>(ViewIds.txtLetterBaseClass)
            return txtLetterBaseClass.text.toString()
        }


    private fun onTransitionFinished() {

    }


    private fun applyDividerVisibility(cs: ConstraintSet) {
        // The divider hides when there is neither a subclass nor a franking ID to separate, or
        // when the view is collapsed.
        val visibility = if ((letterClass.subClass === LetterClass.SubClass.NONE && frankitId.isBlank()) || collapsed) View.GONE else View.VISIBLE
        cs.setVisibility(R.id.divider, visibility)
    }

    private fun applySubclassVisibility(cs: ConstraintSet) {
        val visibility = if (letterClass.subClass === LetterClass.SubClass.NONE || collapsed) View.GONE else View.VISIBLE
        cs.setVisibility(R.id.labelLetterSubclass, visibility)
        cs.setVisibility(R.id.txtLetterSubclass, visibility)
    }

    private fun applyFrankitIdVisibility(cs: ConstraintSet) {
        val visibility = if (frankitId.isBlank() || collapsed) View.GONE else View.VISIBLE
        cs.setVisibility(R.id.labelFrankitId, visibility)
        cs.setVisibility(R.id.txtFrankitId, visibility)
    }

    private fun applySenderNameVisibility(cs: ConstraintSet) {
        // For example, a sent letter (received false) that is collapsed hides the sender; once
        // expanded, a non-blank sender shows together with its label.
        val visibility = if ((this.senderName.isBlank()
                        || !received && collapsed)
        ) View.GONE else View.VISIBLE
        cs.setVisibility(
            R.id.labelSenderName,
            if (visibility == View.VISIBLE && !collapsed) View.VISIBLE else View.GONE
        )
        cs.setVisibility(R.id.txtSenderName, visibility)
    }

    private fun applyRecipientNameVisibility(cs: ConstraintSet) {
        // In received mode the recipient appears only for an expanded fax; for sent letters it
        // shows whenever it is non-blank, but its label shows only when expanded.
        val visibility = if ((recipientName.isBlank()
                        || received && (!isFaxMode() || collapsed))
        ) View.GONE else View.VISIBLE
        cs.setVisibility(
            R.id.labelRecipientName,
            if (visibility == View.VISIBLE && !collapsed) View.VISIBLE else View.GONE
        )
        cs.setVisibility(R.id.txtRecipientName, visibility)
    }

    private fun setViewSingleLine(textView: TextView, singleLine: Boolean) {
        textView.setSingleLine(singleLine)
    }

    fun setInfobox(idx: Int, vm: InfoboxView.ViewModel) {
        // Indexes outside 0..4 are ignored; 0 through 4 map to info1 through info5.
        if (idx < 0 || idx > 4) return
        val vI = when(idx) {
            0 -> findViewById<InfoboxView>(ViewIds.info1)
            1 -> findViewById<InfoboxView>(ViewIds.info2)
            2 -> findViewById<InfoboxView>(ViewIds.info3)
            3 -> findViewById<InfoboxView>(ViewIds.info4)
            else -> findViewById<InfoboxView>(ViewIds.info5)
        }
        bindInfobox(vI, vm)
    }

    private fun bindInfobox(infobox: InfoboxView, vm: InfoboxView.ViewModel) {
        infobox.bind(vm)
        // Only the sets change here, so the new visibility shows up the next time a set is applied
        // on a collapsed change. Sticky boxes stay in the collapsed layout, and both expanded
        // layouts show every bound box.
        constraintSetDefault.setVisibility(infobox.id, if (vm.sticky) View.VISIBLE else View.GONE)
        constraintSetOpen.setVisibility(infobox.id, View.VISIBLE)
        constraintSetOpenFax.setVisibility(infobox.id, View.VISIBLE)
    }
}
