/*
 * A FragmentPagerAdapter over fragment and title lists that addFragment fills together and the
 * pager reads by position.
 */
package base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragments added in order, each with an optional title. Only the page on screen is
 * resumed, so a lazy fragment loads when it is first shown.
 */
public class BaseFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final List<F> fragments = new ArrayList<>();
    private final List<CharSequence> titles = new ArrayList<>();

    public BaseFragmentAdapter(FragmentActivity activity) {
        // With this behavior the pager resumes only the page on screen and keeps the others
        // started.
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment, CharSequence title) {
        fragments.add(fragment);
        // The two lists stay the same length, so getPageTitle matches getItem; a null title is
        // stored as is.
        titles.add(title);
        notifyDataSetChanged();
    }

    public F getFragment(int position) {
        return fragments.get(position);
    }

    /** The position of the first fragment of that class, or -1. */
    public int findPosition(Class<? extends F> type) {
        for (int i = 0; i < fragments.size(); i++) {
            // Exact class match: a subclass of type is not found.
            if (fragments.get(i).getClass() == type) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
