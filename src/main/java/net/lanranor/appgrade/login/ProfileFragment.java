package net.lanranor.appgrade.login;

import androidx.fragment.app.Fragment;

/**
 * The user's profile; its screen is outside this part of the app.
 */
public class ProfileFragment extends Fragment {
}
