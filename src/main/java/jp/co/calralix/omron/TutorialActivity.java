/*
 * Shows one of two fragments in the lnContentTutorial container, chosen by the
 * "type_main_page_screen" intent extra. A value of 0 adds a tutorial fragment with its own
 * argument bundle, and 1 adds a license fragment. Any other value adds nothing. The back key calls
 * finishActivity instead of the default back handling.
 */
package jp.co.calralix.omron;

import android.os.Bundle;

import butterknife.ButterKnife;

import jp.co.calralix.omron.main_fragments.AbstractFragment;
import jp.co.calralix.omron.main_fragments.LicenseFragment;
import jp.co.calralix.omron.main_fragments.TutorialFragment;

public class TutorialActivity extends AbstractActivity {
    public static final int TYPE_TUTORIAL = 0;
    public static final int TYPE_LICENSE = 1;
    private int mTypeScreen = 0;

    @Override
    protected void initView(Bundle saveInstanceState) {
        super.initView(saveInstanceState);
        ButterKnife.bind(this);
        // A missing extra gives 0, so the tutorial screen is the default.
        mTypeScreen = getIntent().getIntExtra("type_main_page_screen", 0);
        if (mTypeScreen == TYPE_TUTORIAL) {
            AbstractFragment tutorialFragment = new TutorialFragment();
            Bundle bundle = new Bundle();
            // screen type handed on to the tutorial fragment
            bundle.putInt("type_main_page_screen", 3);
            // Passes on the caller's flag unchanged; it is false when the caller did not set it.
            bundle.putBoolean("is_enable_button_close_term_of_use", getIntent().getBooleanExtra("is_enable_button_close_term_of_use", false));
            tutorialFragment.setArguments(bundle);
            // The tutorial is put on the back stack under its class name. That entry is never
            // popped by the back key, because onBackPressed is overridden.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lnContentTutorial, tutorialFragment)
                    .addToBackStack(tutorialFragment.getClass().getName())
                    .commit();
        } else if (mTypeScreen == TYPE_LICENSE) {
            LicenseFragment mLicenseFragment = new LicenseFragment();
            // Unlike the tutorial, the license fragment is added without a back stack entry.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lnContentTutorial,mLicenseFragment)
                    .commit();
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_tutorial_layout;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the fragment back stack is not popped here.
        finishActivity();
    }

}
