/*
 * A composite error panel that inflates error_box_component into itself and shows only the parts
 * that have been given content. onFinishInflate looks up each child and hides it. Each setter then
 * fills one part and makes it visible only when the value is non-empty or non-null. Buttons are
 * built by createButton and placed by addButton into a placeholder that stays hidden until it
 * holds a button. removeAllButtons empties the placeholder and hides it again.
 */
package com.philips.polaris.ui.errorbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.philips.cdp.uikit.customviews.BadgeView;
import com.philips.polaris.R;

public class ErrorBox extends LinearLayout {
    private ImageView mImageTop;
    private TextView mErrorTitle;
    private TextView mErrorDescription;
    private ImageView mErrorDescriptionImage;
    private LinearLayout mButtonPlaceholder;
    private BadgeView mErrorBadge;

    public ErrorBox(Context context) {
        super(context);
        initializeViews(context);
        // Created in code: no inflater calls onFinishInflate, which looks up the children.
        onFinishInflate();
    }

    /**
     * When inflated from XML, the inflater calls onFinishInflate after construction, so the child
     * fields are set before any setter is used.
     */
    public ErrorBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ErrorBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the layout's views become direct children of the box, which
        // findViewById then finds.
        inflater.inflate(R.layout.error_box_component, this);
    }

    @Override
    protected void onFinishInflate() {
        // The child fields are assigned only here, which runs when the box is inflated from XML or,
        // for a box created in code, from its constructor. The setters depend on those fields.
        super.onFinishInflate();
        mImageTop = (ImageView) findViewById(R.id.errorbox_top_image);
        mImageTop.setVisibility(View.GONE);

        mErrorTitle = (TextView) findViewById(R.id.errorbox_error_title);
        mErrorTitle.setVisibility(View.GONE);

        mErrorDescription = (TextView) findViewById(R.id.errorbox_error_description);
        mErrorDescription.setVisibility(View.GONE);

        mErrorDescriptionImage = (ImageView) findViewById(R.id.errorbox_error_image);
        mErrorDescriptionImage.setVisibility(View.GONE);

        mButtonPlaceholder = (LinearLayout) findViewById(R.id.buttons_placeholder);
        mButtonPlaceholder.setVisibility(View.GONE);

        mErrorBadge = (BadgeView) findViewById(R.id.errorbox_badge_view);
        mErrorBadge.setVisibility(View.GONE);
    }

    public void setImageTop(Drawable drawable) {
        mImageTop.setImageDrawable(drawable);
        // A null drawable hides the image; any other drawable shows it.
        mImageTop.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    public void setErrorTitle(String errorTitle) {
        // Null is shown as empty text, and both null and an empty title hide the view.
        mErrorTitle.setText(errorTitle == null ? "" : errorTitle);
        mErrorTitle.setVisibility(errorTitle == null || errorTitle.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setErrorDescription(String errorDescriptionText) {
        mErrorDescription.setText(errorDescriptionText == null ? "" : errorDescriptionText);
        mErrorDescription.setVisibility(errorDescriptionText == null || errorDescriptionText.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setErrorDescriptionImage(Drawable drawable) {
        mErrorDescriptionImage.setImageDrawable(drawable);
        mErrorDescriptionImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    public Button createButton(int id, int stringId, View.OnClickListener listener) {
        Button button = null;
        // Returns null unless both the id and the string resource are positive, so callers must
        // check the result before adding it.
        if (id > 0 && stringId > 0) {
            button = new Button(getContext());
            button.setId(id);
            button.setText(stringId);

            if (listener != null) {
                button.setOnClickListener(listener);
            }

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.error_button_height));
            // Converts 5 dp to pixels for the top and bottom margins, for example 10 px at a
            // density of 2.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            linearLayoutParams.setMargins(0, margin, 0, margin);

            // The font is loaded from the assets again on each call.
            Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/centralesansbook.ttf");

            button.setLayoutParams(linearLayoutParams);
            button.setTypeface(typeface);
            button.setGravity(Gravity.START | Gravity.FILL_VERTICAL);
            button.setBackgroundResource(R.drawable.polaris_button_bright_blue);
            // Clearing the transformation method removes any transformation the button style would
            // apply, such as capitals, so the text shows as written.
            button.setTransformationMethod(null);
            button.setTextColor(Color.WHITE);
            // This overload takes the size in sp.
            button.setTextSize(14);
        }
        return button;
    }

    public void addButton(Button button) {
        mButtonPlaceholder.addView(button);
        mButtonPlaceholder.setVisibility(View.VISIBLE);
    }

    public void removeAllButtons() {
        mButtonPlaceholder.removeAllViews();
        mButtonPlaceholder.setVisibility(View.GONE);
    }

    /**
     * Clears the click listeners on both images; only the top image has a setter in this class.
     */
    public void removeDrawableClickListener() {
        mImageTop.setOnClickListener(null);
        mErrorDescriptionImage.setOnClickListener(null);
    }

    public void setTopImageClickListener(View.OnClickListener clickListener) {
        mImageTop.setOnClickListener(clickListener);
    }

    public void setErrorBadgeText(String errorBadgeText) {
        mErrorBadge.setText(errorBadgeText);
        // The badge text must be non-null; an empty string hides the badge.
        mErrorBadge.setVisibility(errorBadgeText.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
