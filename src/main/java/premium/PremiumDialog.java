/*
 * A dialog whose window is set to the given width and wraps its content height; its premium button
 * closes it and starts OnBoardingMainActivity from the given activity.
 */
package premium;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import learn.magic.tricks.R;

/**
 * The premium offer, as wide as it is told; its button opens the premium page.
 */
public class PremiumDialog extends Dialog {

    private final Activity activity;
    private final int width;

    /**
     * context builds the dialog, while activity is what starts the next screen.
     */
    public PremiumDialog(Context context, Activity activity, int width) {
        super(context);
        this.activity = activity;
        this.width = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_dialog);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.premiumButton).setOnClickListener(view -> {
            dismiss();
            Intent intent = new Intent(activity, OnBoardingMainActivity.class);
            // OnBoardingMainActivity shows its assistant page only for the value
            // "fromRemyAssistant", so this value leads to its premium page.
            intent.putExtra("fromCardView", "fromCardView");
            activity.startActivity(intent);
        });
    }
}
