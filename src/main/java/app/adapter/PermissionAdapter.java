package app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.AppHelper;

import com.bravofen.launcher.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * One row per PermissionType, in declaration order. PermissionFragment maps clicked positions back
 * to types using that same order.
 */
public final class  PermissionAdapter extends BaseAdapter {
    public final LayoutInflater inflater;

    public enum PermissionType {

        /**
         * This order sets both the on-screen order and the position-to-type mapping in both
         * classes. Reordering changes what each row checks and requests.
         */
        DRAW_OVER_APPS(R.string.draw_over_apps), USAGE_ACCESS(R.string.usage_access), READ_WRITE_EXTERNAL_STORAGE(R.string.read_write_external_storage), DEFAULT_HOME(R.string.default_home);

        public final int titleRes;

        private PermissionType(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int i) {
        // The item is just the position. Callers find the type with values()[i].
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public PermissionAdapter(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater from = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(from, "LayoutInflater.from(context)");
        this.inflater = from;
        this.types = PermissionType.values();
    }

    public final PermissionType[] types;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        boolean granted = false;
        // A fresh row is inflated on every call. Each redraw therefore reads the current grant
        // state instead of a recycled switch.
        view = inflater.inflate(R.layout.row_custom_permission, null);
        TextView tvTitle = view.findViewById(R.id.txt_title);
        Switch swEnable = view.findViewById(R.id.sw_enable);
        if (PermissionType.values()[i] == PermissionType.DRAW_OVER_APPS) {
            Intrinsics.checkNotNullExpressionValue(swEnable, "swEnable");
            // Below API 23 overlays need no grant, so the switch is shown on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                swEnable.setChecked(true);
            } else {
                Intrinsics.checkNotNullExpressionValue(view, "view");
                swEnable.setChecked(Settings.canDrawOverlays(view.getContext()));
            }
        } else if (PermissionType.values()[i] == PermissionType.USAGE_ACCESS) {
            Intrinsics.checkNotNullExpressionValue(swEnable, "swEnable");
            Intrinsics.checkNotNullExpressionValue(view, "view");
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            swEnable.setChecked(AppHelper.hasUsageStatsPermission(context));
        } else if (PermissionType.values()[i] == PermissionType.DEFAULT_HOME) {
            Intrinsics.checkNotNullExpressionValue(swEnable, "swEnable");
            Intrinsics.checkNotNullExpressionValue(view, "view");
            Context context2 = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "view.context");
            swEnable.setChecked(AppHelper.isDefaultLauncher(context2));
        } else {
            if (PermissionType.values()[i] == PermissionType.READ_WRITE_EXTERNAL_STORAGE) {
                Intrinsics.checkNotNullExpressionValue(swEnable, "swEnable");
                Intrinsics.checkNotNullExpressionValue(view, "view");
                // Only the write permission is tested. A result equal to
                // PackageManager.PERMISSION_GRANTED (0) ticks the switch, and a denial leaves it
                // off.
                int checkSelfPermission = ContextCompat.checkSelfPermission(view.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
                if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
                swEnable.setChecked(granted);
            }
        }
        // types holds the same values() order the branches above test, so the title always matches
        // the checked permission.
        tvTitle.setText(this.types[i].titleRes);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return view;
    }
}
