package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.AppHelper;
import app.activity.BaseActivity;
import app.kiosk.statusbar.StartActivityOnClick;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import com.bravofen.launcher.R;
import com.bravofen.launcher.model.entity.OtherApp;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows other apps as coloured labels. A tap launches the app, or offers to install it when no
 * launch intent exists.
 */
public class OtherAppAdapter extends ArrayAdapter<OtherApp> {

    public BaseActivity baseActivity;

    public OtherAppAdapter(BaseActivity context, List<OtherApp> otherApps) {
        super(context, R.layout.row_apps, otherApps);
        baseActivity = context;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final OtherApp otherApp=getItem(position);
        if (convertView == null) {
            // Rows are recycled. Text, colours, background and listener are all set on every call,
            // so a reused view never keeps the previous app's values.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_apps, parent, false);
        }
        final TextView tvApp =  convertView.findViewById(R.id.tv_app);
        tvApp.setText(otherApp.getText());
        // Color.parseColor throws IllegalArgumentException on a malformed value. OtherApp colours
        // must look like "#RRGGBB" or "#AARRGGBB".
        tvApp.setTextColor(Color.parseColor(otherApp.getTextColor()));
        String color=otherApp.getBackgroundColor();
        // Rounded background with the same corner on all four sides
        ShapeAppearanceModel.Builder shapeBuilder = new  ShapeAppearanceModel.Builder(new  ShapeAppearanceModel());
        CornerTreatment corner = new RoundedCornerTreatment();
        shapeBuilder.setAllCorners(corner);
        shapeBuilder.setAllCornerSizes(8f);
        ShapeAppearanceModel shapeModel = shapeBuilder.build();
        MaterialShapeDrawable shapeDrawable = new  MaterialShapeDrawable(shapeModel);
        shapeDrawable.setFillColor(ColorStateList.valueOf(Color.parseColor(color)));
        ViewCompat.setBackground(tvApp, shapeDrawable);
        tvApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity=baseActivity;
                String appPackage=otherApp.getPackageName();
                Intrinsics.checkNotNullParameter(activity, "baseActivity");
                Intrinsics.checkNotNullParameter(appPackage, "appPackage");

                // A null launch intent means the package is not installed or has no launcher
                // entry. Either way the install dialog is shown.
                if (activity.getPackageManager().getLaunchIntentForPackage(appPackage) == null) {
                    String setupTxt =activity.getString(R.string.setup);
                    Intrinsics.checkNotNullExpressionValue(setupTxt, "baseActivity.getString(R.string.setup)");
                    AppHelper.showDialogWithResources(activity, R.mipmap.ic_gw, R.string.app_not_installed, R.string.install_app, setupTxt, new StartActivityOnClick(activity, appPackage));

                } else {
                    AppHelper.launchApp(activity, appPackage);

                }
            }
        });
        return convertView;
    }
}
