/*
 * Concrete postage dialog that reads costs and currency from its arguments and binds its views
 * through an OnViewChangedNotifier. The builder writes both values into the argument bundle, and
 * onCreate reads them back and registers this fragment with its own notifier. onCreateView
 * inflates the layout, then onViewCreated fires the notifier. onViewChanged then finds the views,
 * wires the three buttons and fills in the costs text. onDestroyView drops the view references so
 * none of them outlive the view.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.welsarex.epostapp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostageInfoDialogFragment extends PostageInfoDialog implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injector;
	private View rootView;

	public PostageInfoDialogFragment() {
		injector = new OnViewChangedNotifier();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragment's own notifier is current while initState runs, so
		// registerOnViewChangedListener adds this fragment to it; the previous notifier is
		// restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
		initState(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView.
		return (rootView == null) ? null : rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass view is used when it supplies one; otherwise the postage layout is
		// inflated without being attached to the container.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.dialogfragment_letter_postageinfo, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView = null;
		costsView = null;
	}

	private void initState(Bundle bundle) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readArguments();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Triggers onViewChanged, which relies on rootView having been set by onCreateView.
		injector.notifyViewChanged(this);
	}

	public static PostageInfoDialogBuilder builder() {
		return new PostageInfoDialogBuilder();
	}

	@Override
	public void onViewChanged(HasViews finder) {
		costsView = (TextView) finder.internalFindViewById(R.id.textview_dialogfragment_letter_postageinfo_coststext);
		View button_dialogfragment_letter_postageinfo_send_now = finder
				.internalFindViewById(R.id.button_dialogfragment_letter_postageinfo_send_now);
		View button_dialogfragment_letter_postageinfo_store_drafts = finder
				.internalFindViewById(R.id.button_dialogfragment_letter_postageinfo_store_drafts);
		View button_dialogfragment_letter_postageinfo_cancel = finder
				.internalFindViewById(R.id.button_dialogfragment_letter_postageinfo_cancel);
		// Each button is wired only if the layout contains it.
		if (button_dialogfragment_letter_postageinfo_send_now != null) {
			button_dialogfragment_letter_postageinfo_send_now.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSendNow();
				}
			});
		}
		if (button_dialogfragment_letter_postageinfo_store_drafts != null) {
			button_dialogfragment_letter_postageinfo_store_drafts.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onStoreDrafts();
				}
			});
		}
		if (button_dialogfragment_letter_postageinfo_cancel != null) {
			button_dialogfragment_letter_postageinfo_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onCancel();
				}
			});
		}
		// Runs last, once costsView has been looked up.
		updateCostsText();
	}

	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			// Each value is read only when its key is present; otherwise the field keeps its
			// current value, which is 0.0 or null on a new fragment.
			if (args.containsKey("extra_postage_info_costs")) {
				costs = args.getDouble("extra_postage_info_costs");
			}
			if (args.containsKey("extra_postage_info_currency")) {
				currency = args.getString("extra_postage_info_currency");
			}
		}
	}

	public static class PostageInfoDialogBuilder
			extends
				FragmentBuilder<PostageInfoDialogBuilder, PostageInfoDialog> {

		/**
		 * For example, builder().costs(1.45).currency("EUR").build() gives a fragment whose
		 * arguments hold both keys.
		 */
		public PostageInfoDialog build() {
			PostageInfoDialogFragment fragment = new PostageInfoDialogFragment();
			fragment.setArguments(args);
			return fragment;
		}

		public PostageInfoDialogBuilder costs(double costs) {
			args.putDouble("extra_postage_info_costs", costs);
			return this;
		}

		public PostageInfoDialogBuilder currency(String currency) {
			args.putString("extra_postage_info_currency", currency);
			return this;
		}
	}
}
