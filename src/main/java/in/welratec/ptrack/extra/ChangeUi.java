/*
 * Sets a logo on the given view by matching the app's package name against four known names, each
 * mapped to its own drawable. Any other name gets the same drawable as the first case. A null view
 * leaves everything unchanged, and a failure while loading the drawable is only printed.
 */
package in.welratec.ptrack.extra;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import in.welratec.ptrack.R;

public class ChangeUi {
    public static void changeLogo(String packageName, ImageView imgLogo, Context context){
        try {
            if(imgLogo!=null){
                // A null packageName throws here and is caught below, so the view keeps its old
                // image.
                switch (packageName) {
                    case "in.welratec.mobigps":
                        imgLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mobigps_logo));
                        break;
                    case "in.aditi.mobigps":
                        imgLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.aditi_logo));
                        break;
                    case "in.skylab.mobigps":
                        imgLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.skylab_logo));
                        break;
                    case "in.sahaj.mobigps":
                        imgLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sahaj_logo));
                        break;
                    default:
                        imgLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mobigps_logo));
                        break;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
