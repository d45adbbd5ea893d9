/*
 * Wires the dashboard's three controls to ClickHandler, each with its own index 0, 1 or 2 that
 * tells the handler which action to run. The fragment loads no data, cannot be refreshed and keeps
 * no cache to clear.
 */
package app.permission;

import android.view.View;

import com.bravofen.launcher.R;

/**
 * The dashboard: five quick taps on the logo toggle kiosk mode, one button launches the PoC app
 * and one shows the application info, all through ClickHandler.
 */
public final class ActivityHolder extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void setupList() {
        // setupList is called from onViewCreated, so requireView returns the view that was just
        // inflated.
        View view = requireView();
        view.findViewById(R.id.iv_logo).setOnClickListener(new ClickHandler(0, this));
        view.findViewById(R.id.btn_poc).setOnClickListener(new ClickHandler(1, this));
        view.findViewById(R.id.btn_info).setOnClickListener(new ClickHandler(2, this));
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public void clearViewCache() {
    }
}
