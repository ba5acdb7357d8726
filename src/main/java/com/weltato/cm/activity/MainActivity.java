/*
 * Tabs switch by hiding and showing fragments in one container, never by replacing them, so each
 * fragment keeps its views and state between switches. Each tab click goes through show(int),
 * which builds one transaction covering all three fragments.
 */
package com.weltato.cm.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.weltato.cm.R;
import com.weltato.cm.fragment.CreditFragment;
import com.weltato.cm.fragment.HomeFragment;
import com.weltato.cm.fragment.SelfFragment;

/**
 * Hosts the home, credit and self tabs. All three are added at start and shown one at a time.
 */
public class MainActivity extends BaseActivity {
    /**
     * The array index fixes the tab numbers that show uses: 0 is home, 1 is credit, 2 is self.
     */
    private Fragment[] mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragments = new Fragment[]{new HomeFragment(), new CreditFragment(), new SelfFragment()};
        // All three fragments are added in one transaction under the tags home, credit and self,
        // and only home is left visible.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, mFragments[0], "home")
                .add(R.id.fl_content, mFragments[1], "credit").hide(mFragments[1])
                .add(R.id.fl_content, mFragments[2], "self").hide(mFragments[2])
                .commit();
        findViewById(R.id.tv_tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changetoHomeFragment();
            }
        });
        findViewById(R.id.tv_tab_credit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changetoCreditFragment();
            }
        });
        findViewById(R.id.tv_tab_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changetoSelfFragment();
            }
        });
    }

    public void changetoHomeFragment() {
        show(0);
    }

    public void changetoCreditFragment() {
        show(1);
    }

    public void changetoSelfFragment() {
        show(2);
    }

    /**
     * Touches every fragment on each call. For example, show(1) shows credit and hides home and
     * self. An index outside 0..2 hides all three.
     */
    private void show(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        // commit is asynchronous: the switch takes effect when the main thread runs the
        // transaction, not when this returns.
        transaction.commit();
    }
}
