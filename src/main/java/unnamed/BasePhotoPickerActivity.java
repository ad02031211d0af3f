package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nra.postermaker.R;

/**
 * Base of the photo picker screen: sets its layout, so the subclass finds its views right after
 * super.onCreate.
 */
public abstract class BasePhotoPickerActivity extends AppCompatActivity {

    /**
     * Subclasses must call super.onCreate first; their view lookups depend on the layout set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obgallerylib_activity_photo_picker);
    }
}
