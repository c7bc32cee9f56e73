/*
 * An empty BaseFragment subclass with no fields, views or behaviour.
 */
package com.alsalix.android.Fragments.Workspace;

import com.alsalix.android.Base.BaseFragment;

public class WorkspaceDetailsFragment extends BaseFragment {
}
