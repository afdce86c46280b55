/*
 * A labelled Material text field inflated from custom_label_edit_text, with a leading icon and a
 * trailing icon that either toggles password masking or reports clicks. Construction reads the
 * CustomLabelEditText XML attributes once into the hint, initial text, icons, trailing-icon size
 * and visibility, and input type, then recycles them. After setListener stores a callback and an
 * id, the leading icon reports code 1, the trailing icon reports code 2 when
 * listener_action_button_2 is set, and each text change reports the id. The inner views' saved
 * state is nested under this view's own id, so several instances on one screen keep their own
 * text.
 */
package com.selrafen.common_context.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.CustomLabelEditTextInterface;

public class CustomLabelEditText extends LinearLayout {

    Context context;

    /**
     * Builds the bare container only: no layout is inflated and no attributes are read, so the
     * child view fields stay null and the accessors below rely on one of the constructors that
     * take an AttributeSet.
     */
    public CustomLabelEditText(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Used when the view is inflated from XML; the attributes stay in the attribute field only
     * until init reads and recycles them.
     */
    public CustomLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attribute =
                context.getTheme()
                        .obtainStyledAttributes(
                                attrs,
                                R.styleable.CustomLabelEditText,
                                0,
                                0);
        init(context);
    }

    /**
     * Same sequence as the two-argument constructor, with defStyleAttr passed on to LinearLayout.
     */
    public CustomLabelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attribute =
                context.getTheme()
                        .obtainStyledAttributes(
                                attrs,
                                R.styleable.CustomLabelEditText,
                                0,
                                0);
        init(context);
    }

    View rootView;
    /**
     * Valid only between a constructor and the finally block in init; once recycled it must not be
     * read again, so init runs once per instance.
     */
    TypedArray attribute;
    ImageView edit_text_icon, edit_text_show_icon;
    TextInputLayout label_edit_text;
    TextInputEditText edit_text;
    /**
     * Null until setListener is called, and while null every click and text change is dropped.
     */
    private CustomLabelEditTextInterface views;
    /**
     * Passed back with every callback so one listener can tell several fields apart; it stays 0
     * until setListener is called.
     */
    int id_2 = 0;
    /**
     * When true, the trailing icon forwards clicks as code 2 instead of toggling the password
     * mask; it is read from XML in init.
     */
    boolean listener_action_button_2 = false;

    /**
     * The handlers read both fields when an event fires, so a new listener or id takes effect for
     * the next click or edit.
     */
    public void setListener(CustomLabelEditTextInterface view, int id) {
        this.views = view;
        this.id_2 = id;
    }

    /**
     * Inflating with this as the root attaches the layout and returns this view. The text watcher
     * is added only after the XML text has been set, so that initial text never reaches the
     * text-change callback.
     */
    private void init(Context context) {
        setSaveEnabled(true);
        rootView = inflate(context, R.layout.custom_label_edit_text, this);
        this.edit_text_icon = rootView.findViewById(R.id.edit_text_icon);
        this.edit_text_show_icon = rootView.findViewById(R.id.edit_text_show_icon);
        this.label_edit_text = rootView.findViewById(R.id.label_edit_text);
        this.edit_text = rootView.findViewById(R.id.edit_text);
        // The font is set on both the input and its layout so the floating label and the typed
        // text match.
        this.edit_text.setTypeface(ResourcesCompat.getFont(context, R.font.iran_sans));
        this.label_edit_text.setTypeface(ResourcesCompat.getFont(context, R.font.iran_sans));
        try {
            this.label_edit_text.setHint(this.attribute.getString(R.styleable.CustomLabelEditText_text_label));
            this.edit_text.setText(this.attribute.getString(R.styleable.CustomLabelEditText_text_edit_text));
            this.edit_text_icon.setImageDrawable(this.attribute.getDrawable(R.styleable.CustomLabelEditText_image_icon));
            this.edit_text_show_icon.setImageDrawable(this.attribute.getDrawable(R.styleable.CustomLabelEditText_image_text_show));
            // The height comes from left_image_height as a plain integer string in pixels, so "48"
            // gives 48 px; when the attribute is absent, the layout's own height stays.
            // Integer.parseInt throws on a value such as "48dp".
            this.edit_text_show_icon.getLayoutParams().height = this.attribute.getString(R.styleable.CustomLabelEditText_left_image_height) == null ?
                    this.edit_text_show_icon.getLayoutParams().height :
                    Integer.parseInt(this.attribute.getString(R.styleable.CustomLabelEditText_left_image_height));
            this.edit_text_show_icon.getLayoutParams().width = this.attribute.getString(R.styleable.CustomLabelEditText_left_image_width) == null ?
                    this.edit_text_show_icon.getLayoutParams().width :
                    Integer.parseInt(this.attribute.getString(R.styleable.CustomLabelEditText_left_image_width));
            // The trailing icon stays GONE unless show_text_show is true.
            if (this.attribute.getBoolean(R.styleable.CustomLabelEditText_show_text_show, false)) {
                this.edit_text_show_icon.setVisibility(VISIBLE);
            } else {
                this.edit_text_show_icon.setVisibility(GONE);
            }
            listener_action_button_2 = this.attribute.getBoolean(R.styleable.CustomLabelEditText_listener_action_button_2, false);
            // Maps the input type code from the XML attribute to the edit text's input type
            switch (this.attribute.getString(R.styleable.CustomLabelEditText_input_type_edit_text)) {
                // Codes 3 and 4 share a plain datetime type. Code 19 keeps the layout's input type
                // and only allows multiple lines, limits the height to two lines and removes the
                // enter action. Codes not listed leave the layout's input type as it is.
                case "0":
                    this.edit_text.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case "1":
                    this.edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case "2":
                    this.edit_text.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                    break;
                case "3":
                case "4":
                    this.edit_text.setInputType(InputType.TYPE_CLASS_DATETIME);
                    break;
                case "5":
                    this.edit_text.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "9":
                    this.edit_text.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case "19":
                    this.edit_text.setSingleLine(false);
                    this.edit_text.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    this.edit_text.setMaxLines(2);
                    break;
                // Code 21 starts the field masked, and the trailing icon can then unmask it when
                // listener_action_button_2 is false.
                case "21":
                    this.edit_text.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    );
                    break;
            }

        } finally {
            // Recycling in finally returns the TypedArray even when one of the setters above
            // throws.
            this.attribute.recycle();
        }
        // The leading icon always reports code 1, whatever listener_action_button_2 holds.
        this.edit_text_icon.setOnClickListener(v -> {
            if (this.views != null) {
                this.views.setOnclickListener(this.id_2, 1);
            }
        });
        this.edit_text_show_icon.setOnClickListener(v -> {
            if (listener_action_button_2) {
                if (this.views != null) {
                    this.views.setOnclickListener(this.id_2, 2);
                }
            } else {
                // The exact flag pair is compared, so only a field masked as TEXT|PASSWORD is
                // unmasked; any other type, such as a number field, becomes a masked text field on
                // click.
                if (this.edit_text.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    this.edit_text_show_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_eye_hide));
                    this.edit_text.setInputType(InputType.TYPE_CLASS_TEXT);
                    // setInputType can move the cursor, so it is put back at the end; with 6
                    // characters typed, it goes to position 6.
                    this.edit_text.setSelection(this.edit_text.getText().length());
                } else {
                    this.edit_text_show_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_eye_show));
                    this.edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    this.edit_text.setSelection(this.edit_text.getText().length());
                }
                // A password input type makes TextView switch to a monospace typeface, so the
                // custom font is applied again after each toggle.
                this.edit_text.setTypeface(ResourcesCompat.getFont(context, R.font.iran_sans));
            }

        });
        // Only afterTextChanged reports, once per edit, including edits made through setText and
        // clear after construction.
        this.edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (views != null) {
                    views.TextChangedListener(id_2);
                }
            }
        });
    }

    /**
     * The children's state is kept under this field's own id: their ids are the same in every
     * field, so in the screen's one container each field's text would overwrite the others'.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // The children save into this private array instead of the shared container, so their ids
        // never collide with those of other fields.
        SparseArray<Parcelable> children = new SparseArray<>();
        super.dispatchSaveInstanceState(children);
        Bundle state = new Bundle();
        state.putSparseParcelableArray("children", children);
        // The state is keyed by getId(), so each instance needs a distinct id on the screen; two
        // with the same id overwrite each other's bundle.
        container.put(getId(), state);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // A missing entry, or one that is not a Bundle, skips restoring and leaves the children as
        // init set them.
        if (container.get(getId()) instanceof Bundle) {
            super.dispatchRestoreInstanceState(((Bundle) container.get(getId())).getSparseParcelableArray("children"));
        }
    }

    /**
     * The index must lie within the current text length, or EditText.setSelection throws
     * IndexOutOfBoundsException.
     */
    public void setSelection(int value) {
        this.edit_text.setSelection(value);
    }

    public void setHint(String value) {
        this.label_edit_text.setHint(value);
    }

    public void setText(String value) {
        this.edit_text.setText(value);
    }

    /**
     * Clears the Editable in place, which fires the text watcher and so reports id_2 to the
     * listener.
     */
    public void clear(){
        this.edit_text.getText().clear();
    }

    public String getText() {
        return this.edit_text.getText().toString();
    }

    public void setErrorEnabled(boolean value) {
        this.label_edit_text.setErrorEnabled(value);
    }

    public void setError(String value) {
        this.label_edit_text.setError(value);
    }

    public void setImageBitmap(String base64Img) {
        // Invalid Base64 makes decode throw IllegalArgumentException. Bytes that are not an image
        // make decodeByteArray return null, which clears the icon.
        byte[] decodedString = Base64.decode(base64Img, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        this.edit_text_show_icon.setImageBitmap(decodedByte);
        // A disabled icon no longer fires its click listener, so the image stays and cannot toggle
        // the mask or report code 2.
        this.edit_text_show_icon.setEnabled(false);
        // The width is set to 200 raw pixels, while the height keeps whatever was set earlier.
        this.edit_text_show_icon.getLayoutParams().width = 200;
    }
}
