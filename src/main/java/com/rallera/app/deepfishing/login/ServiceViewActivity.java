/*
 * Shows the service agreement screen. The activity adds a single fragment on first creation only.
 * The fragment inflates fragment_service, installs the template title bar with a back arrow and
 * the title "服务协议", and finishes the activity when the back area is tapped. Its content view is
 * kept across onCreateView calls and detached from its previous parent before being returned
 * again.
 */
package com.rallera.app.deepfishing.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.widgets.AutoSplitTextView;
import com.rallera.app.deepfishing.widgets.LoadingDialog;

public class ServiceViewActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        // The fragment is added only on a fresh start; on recreation the fragment manager restores
        // the existing one, so it is not duplicated.
        if (savedInstanceState == null) {
            MyFragment myFragment = new MyFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.public_container, myFragment);
            transaction.commit();
        }
    }

    public static class MyFragment extends Fragment implements View.OnClickListener {
        private BaseFragmentActivity activity;
        private LayoutInflater layoutInflater;
        private View contentView;
        private TextView backView;
        private LoadingDialog loadingDialog;
        private AutoSplitTextView contentText;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity = (BaseFragmentActivity)getActivity();
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(activity);
            }

            layoutInflater = inflater;

            // The view is inflated once, and the title bar is installed only then. A later
            // onCreateView removes the kept view from its old parent, because a view can have only
            // one parent.
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.fragment_service, container, false);
                activity.setTitleBar(R.layout.titlebar_template);
            } else {
                ViewGroup parent = (ViewGroup)contentView.getParent();
                parent.removeView(contentView);
            }

            // The title bar setup needs only the activity, and initViews needs only the content
            // view, so neither depends on the other.
            setupTitleBar();
            initViews();

            return contentView;
        }

        private void setupTitleBar() {
            // If the activity has no title bar, none of the back or title setup happens.
            if (activity.getTitleBar() == null) {
                return;
            }

            activity.getTitleBar().setBackgroundColor(getResources().getColor(R.color.titlebar));

            // The back text is replaced by a left arrow, and the click listener goes on the view's
            // parent, which is why onClick compares v with backView.getParent().
            backView = (TextView) activity.getTitleBar().findViewById(R.id.tv_back);
            backView.setText("");
            backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left, 0, 0, 0);
            ((LinearLayout.LayoutParams) backView.getLayoutParams()).width = getResources().getDimensionPixelOffset(R.dimen.margin_60dp);
            ((View) backView.getParent()).setOnClickListener(this);

            TextView titleView = (TextView) activity.getTitleBar().findViewById(R.id.tv_title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.foresight_title_maxlen);
            titleView.setGravity(Gravity.CENTER);
            titleView.setLayoutParams(layoutParams);

            titleView.setText("服务协议");
        }

        private void closeFragment() {
            activity.finish();
        }

        public void initViews() {
            // Looks up the text view that shows the agreement content; no other code here reads or
            // writes it.
            contentText = (AutoSplitTextView) contentView.findViewById(R.id.txt_service_content);
        }

        @Override
        public void onClick(View v) {

            // Only a tap on the back view's parent is handled, and it closes the whole activity.
            if (v == backView.getParent()) {
                closeFragment();
            }
        }
    }
}
