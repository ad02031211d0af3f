/*
 * Lists every font file under the assets fonts folder as a selectable preview and reports the
 * chosen font to a BackgroundCallback. onViewCreated wires an adapter to the shared fontList, then
 * a background task builds the TextStyle entries. It hands them to the UI thread, which fills the
 * list, picks a grid for the current orientation and marks the selected row. The selected index
 * lives in the static ColorPalette.selectedFontIndex, which the loader, refreshFromPalette and the
 * adapter highlight read or write, and refreshFromPalette re-marks the selection whenever the
 * fragment becomes visible.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nra.postermaker.R;

import java.util.ArrayList;

public class FontListFragment extends BaseProgressFragment  implements  View.OnClickListener {

	BackgroundCallback listener;
	RecyclerView recyclerView;
	Activity activity21;
	FontAdapter adapter;
	/**
	 * Starts empty so the loader's equals check has a value when no arguments were given; a font
	 * whose asset path equals it becomes the initial selection.
	 */
	String fontPath ="";
	/**
	 * This one list is shared with the adapter and filled on the UI thread once the background
	 * load finishes. The adapter only shows the fonts after notifyDataSetChanged runs.
	 */
	final ArrayList<TextStyle> fontList = new ArrayList<>();
	private ImageView cancelButton;

	/**
	 * The listener is stored on the instance, not in the arguments, so an instance built any other
	 * way has a null listener; every use checks for it.
	 */
	public static FontListFragment newInstance(BackgroundCallback listener) {
		FontListFragment fontListFragment  =new FontListFragment();
		fontListFragment.listener=listener;
		return fontListFragment;
		}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity21=activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When arguments are present they need font_path, since getString returns null for a
		// missing key and the loader later calls fontPath.equals on it.
		Bundle bundle = getArguments();
		if (bundle != null) {
			fontPath=bundle.getString("font_path");
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			refreshFromPalette();
		}
	}

	/**
	 * Looks for the first loaded font whose asset path equals ColorPalette.selectedFontPath and
	 * makes its index the selection in both ColorPalette and the adapter. While the list is empty
	 * or the adapter is not yet built nothing changes, and with no match the old selection stays.
	 */
	public final void refreshFromPalette() {
		try {
			if (fontList != null && adapter != null) {
				if (fontList.size() > 0) {
					for (int i = 0; i < fontList.size(); i++) {
						if (ColorPalette.selectedFontPath.equals(fontList.get(i).fontName)) {
							ColorPalette.selectedFontIndex = i;
							adapter.selectedPosition = ColorPalette.selectedFontIndex;
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.text_font_list,group,false);
		recyclerView = view.findViewById(R.id.listAllFont);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			cancelButton =view.findViewById(R.id.btnCancel);
		}
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		try {
			// The adapter is built around fontList itself, so it starts with no rows and shows the
			// fonts once the loader fills that list.
			adapter= new FontAdapter(activity21,fontList);
		 			recyclerView.smoothScrollToPosition(ColorPalette.selectedFontIndex);
					recyclerView.setAdapter(adapter);

		} catch (Throwable e) {
			e.printStackTrace();
		}

		int orientation = getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			// Same orientation check as in onCreateView, the only place cancelButton is found.
			cancelButton.setOnClickListener(this);
		}

		// Loads every font from the assets in the background, then sets up the list on the UI thread
		AsyncTask.execute(new Runnable()
		{

			public void run() {
				try {
					AssetManager assets = activity21.getApplicationContext().getAssets();
					// Fonts are gathered into a local list off the UI thread and only copied into
					// fontList on it, so the adapter never reads a list that is still being
					// filled.
					final ArrayList<TextStyle> loadedFonts = new ArrayList<>();
					String[] fontNameList = {};
					try {
						// If listing fails, the array stays empty and the UI step later shows no
						// fonts.
						fontNameList = assets.list("fonts");
					} catch (Throwable ignored) {
						ignored.printStackTrace();
					}
					if (fontNameList != null) {
						for (String fileName : fontNameList) {
							// A font that fails to load is skipped, so indexes count loaded fonts
							// only; for example, when the second file fails, the third file gets
							// index 1.
							try {
								TextStyle textStyle=new TextStyle();
								textStyle.typeface=Typeface.createFromAsset(assets, "fonts/" + fileName);
								textStyle.fontName="fonts/" + fileName;
								loadedFonts.add(textStyle);
								if(fontPath.equals(textStyle.fontName))
								{
									// Index of the entry just added: after the third successful
									// font the size is 3 and the index is 2.
									ColorPalette.selectedFontIndex=loadedFonts.size()-1;
								}
							} catch (Throwable e) {
								new StringBuilder().append(fileName).append("Font Not Found !!");
								e.printStackTrace();
							}

						}
					}
					// No UI work is posted once the activity is gone.
					if(ShareHelper.isActivityAlive(activity21)) {
						activity21.runOnUiThread(new Runnable()
						{
							public void run() {
								try {
									fontList.clear();
									fontList.addAll(loadedFonts);
									// Portrait uses two rows scrolling sideways; any other
									// orientation uses one column scrolling down.
									GridLayoutManager portrait=new GridLayoutManager(activity21, 2, GridLayoutManager.HORIZONTAL, false);
									GridLayoutManager landscape=new GridLayoutManager(activity21, 1, GridLayoutManager.VERTICAL, false);
									if(ShareHelper.isActivityAlive(activity21))
									{
										int orientation = activity21.getResources().getConfiguration().orientation;
										switch (orientation) {
											case Configuration.ORIENTATION_PORTRAIT:
												portrait.setOrientation(RecyclerView.HORIZONTAL);
												recyclerView.setLayoutManager(portrait);
												break;
											default:
												landscape.setOrientation(RecyclerView.VERTICAL);
										 		recyclerView.setLayoutManager(landscape);

										}
									}
								// Applies the index the loader found, or the earlier value of
								// ColorPalette.selectedFontIndex when nothing matched, and redraws
								// every row.
								adapter.selectedPosition=ColorPalette.selectedFontIndex;
								adapter.notifyDataSetChanged();
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCancel:{
				FragmentManager childFragmentManager = getFragmentManager();
				if (childFragmentManager != null && childFragmentManager.getBackStackEntryCount() > 0) {
					childFragmentManager.popBackStackImmediate();
				} else {
					new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
				}
				break;
			}
		}
	}



	final class FontAdapter extends RecyclerView.Adapter {

		Context context;
		ArrayList<TextStyle> fonts=new ArrayList<>();
		/**
		 * -1 matches no row, so nothing is highlighted until a selection is set.
		 */
		int selectedPosition=-1;
		AssetManager assets;

		public FontAdapter(Context context, ArrayList<TextStyle> fonts) {
			this.context=context;
			// Keeps the caller's list object rather than a copy, so changes to fontList show here
			// after a notify.
			this.fonts=fonts;
			if(context!=null) {
				assets=context.getAssets();
			}
		}

		@Override
		@NonNull
		public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_card_font,parent,  false);
			return new FontViewHolder(view);
		}


		@Override
		public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

			FontViewHolder fontHolder = (FontViewHolder) holder;
			try {
				final TextStyle textStyle = fonts.get(position);
				fontHolder.previewLabel.setText(textStyle.text);
				fontHolder.previewLabel.setTypeface(textStyle.typeface);
				// Only the row at selectedPosition gets the accent colour; every other row is
				// reset to the primary colour because holders are reused.
				if(selectedPosition==position)
				{
					fontHolder.previewLabel.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
				}
				else
				{
					fontHolder.previewLabel.setTextColor(ContextCompat.getColor(context,R.color.color_app_font_primary));
				}
				fontHolder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public final void onClick(View v) {
						// getAdapterPosition returns -1 while the holder has no current position,
						// so such clicks are ignored; otherwise the font path and typeface at that
						// position go to the listener.
						if (listener != null && fontHolder.getAdapterPosition()!=-1) {
							listener.onFontSelected(fontHolder.getAdapterPosition(),fonts.get((fontHolder.getAdapterPosition())).fontName,fonts.get((fontHolder.getAdapterPosition())).typeface);
							fontHolder.previewLabel.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
							selectedPosition=fontHolder.getAdapterPosition();
							// Rebinding all rows repaints the previously selected row in the
							// primary colour.
							notifyDataSetChanged();

						}
					}
				});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public final int getItemCount() {
			return fonts.size();
		}
		final class FontViewHolder extends RecyclerView.ViewHolder {

			TextView previewLabel;
			public FontViewHolder(View view) {
				super(view);
				previewLabel = view.findViewById(R.id.previewText);
			}
		}
	}
}
