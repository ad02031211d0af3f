/*
 * Builds a tab bar from TABS and swaps the matching tool into R.id.layoutTextTool whenever a tab
 * is chosen. A text's values come either as the fragment's arguments in onCreate or later through
 * applyStickerState. They are written into ColorPalette's static fields and into toolArgs, which
 * each new tool receives. The cancel button notifies the editor and pops the back stack.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nra.postermaker.R;

/**
 * Text style panel for the selected text: one tab per text tool, the chosen tool shown in a child
 * container. The tools read the text's values from ColorPalette and their arguments, both filled
 * from the "text_sticker" TextJson; every change goes to the editor.
 */
public class TextEditFragment2 extends BaseProgressFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Order matters: a tab's index is the case createTool switches on, so index 8 (move) falls to
     * its default branch.
     */
    private static final int[] TABS = {R.string.panel_font, R.string.panel_color, R.string.panel_alignment,
            R.string.panel_letter_spacing, R.string.panel_line_spacing, R.string.panel_shadow,
            R.string.panel_opacity, R.string.panel_rotation, R.string.panel_move};

    public BackgroundCallback editor;
    private final Bundle toolArgs = new Bundle();
    /**
     * Index of the open tab; starts at 0, the font tool.
     */
    private int currentTab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view doesn't exist yet here, so this only stores the values; onViewCreated shows the
        // first tool.
        applyStickerState(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_edit_fragment_tabs, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        for (int title : TABS) {
            tabLayout.addTab(tabLayout.newTab().setText(title), false);
        }
        // Tabs were added unselected and the listener is attached after this select, so it fires
        // nothing; onViewCreated shows the tool instead.
        tabLayout.getTabAt(currentTab).select();
        tabLayout.addOnTabSelectedListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTool(currentTab);
    }

    /**
     * Takes the values of a newly selected text and shows the open tool again with them.
     */
    public final void applyStickerState(Bundle bundle) {
        TextJson text = bundle == null ? null : (TextJson) bundle.getSerializable("text_sticker");
        // A bundle without a text leaves ColorPalette and toolArgs as they were, so the open tool
        // is rebuilt with the earlier values.
        if (text != null) {
            String font = text.getFontName() == null ? "" : text.getFontName();
            ColorPalette.selectedFontPath = font;
            try {
                // A null or unparsable colour string makes parseColor throw, and the text falls
                // back to black.
                ColorPalette.textColor = Color.parseColor(text.getColor());
            } catch (RuntimeException noColor) {
                ColorPalette.textColor = Color.BLACK;
            }
            ColorPalette.letterSpacing = text.getLatter_spacing() == null ? 0 : text.getLatter_spacing();
            ColorPalette.lineSpacing = text.getLine_spacing() == null ? 0 : text.getLine_spacing();
            ColorPalette.shadow = text.getShadowDistance() == null ? 0 : text.getShadowDistance();
            // Missing opacity means fully opaque (100); every other missing value here means 0.
            ColorPalette.opacity = text.getOpacity() == null ? 100 : text.getOpacity();
            ColorPalette.rotation = text.getAngle() == null ? 0 : text.getAngle().floatValue();
            // Font and colour go to the tools as the text's own strings, the numbers as
            // ColorPalette's defaulted values.
            toolArgs.putString("font_path", font);
            toolArgs.putString("color", text.getColor());
            toolArgs.putFloat("latter_spacing", ColorPalette.letterSpacing);
            toolArgs.putFloat("line_spacing", ColorPalette.lineSpacing);
            toolArgs.putFloat("shadow", ColorPalette.shadow);
            toolArgs.putInt("opacity", (int) ColorPalette.opacity);
            toolArgs.putFloat("rotation", ColorPalette.rotation);
        }
        // Before onCreateView has run there is no container to replace into yet.
        if (getView() != null) {
            showTool(currentTab);
        }
    }

    private Fragment createTool(int tab) {
        switch (tab) {
            case 0:
                return FontListFragment.newInstance(editor);
            case 1:
                return BackgroundColorFragment3.newInstance(editor);
            case 2:
                AlignmentFragment alignmentFragment = new AlignmentFragment();
                alignmentFragment.listener = editor;
                return alignmentFragment;
            case 3:
                return LetterSpacingFragment.newInstance(editor);
            case 4:
                return LineSpacingFragment.newInstance(editor);
            case 5:
                return ShadowFragment.newInstance(editor);
            case 6:
                return OpacityFragment2.newInstance(editor);
            case 7:
                return RotationFragment.newInstance(editor);
            default:
                // Tab 8, move, and any index past it.
                return TextEditFragment.newInstance(editor);
        }
    }

    /**
     * A fresh tool binds the current values before it listens, so showing it sends nothing back.
     * Without a selected text the tools get no arguments and keep their own defaults.
     */
    private void showTool(int tab) {
        currentTab = tab;
        Fragment tool = createTool(tab);
        // Each tool gets its own copy, so it can't change toolArgs; the set is empty only until a
        // text has been applied.
        if (!toolArgs.isEmpty()) {
            tool.setArguments(new Bundle(toolArgs));
        }
        // commitAllowingStateLoss lets a change arrive after the activity saved its state without
        // throwing, at the cost of the swap not being restored.
        getChildFragmentManager().beginTransaction().replace(R.id.layoutTextTool, tool).commitAllowingStateLoss();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showTool(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View v) {
        // The editor hears of the cancel before the panel is popped.
        if (editor != null) {
            editor.onCancel();
        }
        FragmentManager fragmentManager = getFragmentManager();
        // With nothing on the back stack the panel stays open.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }
}
