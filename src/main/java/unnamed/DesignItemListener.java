/*
 * Routes events from the design list's adapter to the MyDesignFragment it holds. A card click
 * stores the tapped JsonListObj as selectedItem and calls showInterstitialAd, which leads to the
 * editor. The view-based click opens BaseFragmentActivity carrying a CustomRatioFragment. A
 * checked event selects the item at a position in designs and opens a bottom sheet whose six
 * buttons each get a listener sharing the fragment and the sheet. Those listeners read
 * selectedItem, so it is set here before the sheet appears.
 */
package unnamed;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ImageView;

import com.nra.postermaker.R;
import com.ui.activity.BaseFragmentActivity;

final class DesignItemListener implements ItemActionListener {
    final MyDesignFragment fragment;

    DesignItemListener(MyDesignFragment fragment) {
        this.fragment = fragment;
    }

    @Override // unnamed.ItemActionListener
    public final void onItemClick(int i, Object obj) {
        try {
            // Objects that are not a JsonListObj, null included, are ignored, so selectedItem
            // keeps its earlier value.
            if (obj != null && (obj instanceof JsonListObj)) {
                "Card Click -> ".concat(String.valueOf(obj));
                JsonListObj jsonListObj = (JsonListObj) obj;
                if (jsonListObj != null) {
                    this.fragment.selectedItem = jsonListObj;
                    this.fragment.showInterstitialAd();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override // unnamed.ItemActionListener
    public final void onItemClick(View view, int i) {
        MyDesignFragment myDesignFragment = this.fragment;
        CustomRatioFragment customRatioFragment = new CustomRatioFragment();
        Intent intent = new Intent(myDesignFragment.hostActivity, BaseFragmentActivity.class);
        // The new fragment travels as an extra under this key; the int position argument is not
        // used.
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", customRatioFragment);
        myDesignFragment.startActivity(intent);
    }

    @Override // unnamed.ItemActionListener
    public final void onItemClick(int i, String str) {
    }

    @Override // unnamed.ItemActionListener
    public final void onItemChecked(int i, Boolean bool) {
        try {
            // Index 0 is the header's null slot, so checking it, or passing -1, leaves
            // selectedItem and selectedPosition unchanged, and the sheet still opens for the
            // earlier selection. An index past the end throws and is only logged.
            if (!(i == -1 || this.fragment.designs == null || this.fragment.designs.size() <= 0 || this.fragment.designs.get(i) == null)) {
                this.fragment.selectedItem = (JsonListObj) this.fragment.designs.get(i);
                this.fragment.selectedPosition = i;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // The layout is inflated with no parent, then attached to the sheet by setContentView.
        View inflate = this.fragment.getLayoutInflater().inflate(R.layout.bottom_sheet_my_design, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.btnPrint);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.btnShare);
        ImageView imageView3 = (ImageView) inflate.findViewById(R.id.btnDelete);
        ImageView imageView4 = (ImageView) inflate.findViewById(R.id.btnDuplicate);
        ImageView imageView5 = (ImageView) inflate.findViewById(R.id.btnPreview);
        ImageView imageView6 = (ImageView) inflate.findViewById(R.id.btnReEdit);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.fragment.hostActivity);
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.show();
        // Every button listener gets this same sheet and dismisses it first in its onClick.
        imageView6.setOnClickListener(new ReEditClickListener(this.fragment, bottomSheetDialog));
        imageView3.setOnClickListener(new DeleteClickListener(this.fragment, bottomSheetDialog));
        imageView4.setOnClickListener(new DuplicateClickListener(this.fragment, bottomSheetDialog));
        imageView2.setOnClickListener(new ShareClickListener(this.fragment, bottomSheetDialog));
        imageView.setOnClickListener(new PrintClickListener(this.fragment, bottomSheetDialog));
        imageView5.setOnClickListener(new PreviewClickListener(this.fragment, bottomSheetDialog));
    }
}
