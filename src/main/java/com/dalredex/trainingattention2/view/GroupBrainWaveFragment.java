/*
 * Shows the EEG packages held by the DeviceScanner singleton in a list that refreshes every 500 ms
 * while the fragment is visible. An RxJava interval delivers ticks on the main thread, and each
 * tick calls refreshDevices, which copies the scanner's packages into devices and notifies
 * EegPackageAdapter. A spinner sets the adapter's sort type and triggers an immediate refresh.
 * isSubscribed and disposable together track the single timer: startTimer does nothing while a
 * timer runs, and stopTimer disposes it when the fragment is hidden or its view is destroyed.
 */
package com.dalredex.trainingattention2.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Observer;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVPackage;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.adapter.EegPackageAdapter;
import com.dalredex.trainingattention2.adapter.StringListAdapter;
import com.dalredex.trainingattention2.base.BaseFragment;
import com.dalredex.trainingattention2.base.DeviceScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GroupBrainWaveFragment extends BaseFragment {
	@BindView(R.id.rv_list)
	RecyclerView rvList;
	@BindView(R.id.spinner)
	Spinner spinner;
	private Unbinder viewUnbinder;

	private EegPackageAdapter adapter;
	private LinearLayoutManager layoutManager;
	private List<EEGPackage> devices = new ArrayList<>();
	private io.reactivex.disposables.Disposable disposable;
	private boolean isSubscribed;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.group_brain_wave_fragment, container, false);
		viewUnbinder = ButterKnife.bind(this, view);

		init();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (viewUnbinder != null) {
			viewUnbinder.unbind();
		}
		// Stopping here ends the polling together with the view, so ticks no longer call
		// refreshDevices after the list is unbound.
		stopTimer();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Hiding pauses the poll and showing resumes it; startTimer is a no-op if a timer is
		// already running.
		if (hidden) {
			stopTimer();
		} else {
			startTimer();
		}
	}

	@Override
	public void initViews() {
		// The adapter is created before the spinner is set up because the spinner's selection
		// callback calls adapter.setSortType.
		setupRecyclerView();
		setupSpinner();
		startTimer();
	}

	@Override
	public void initObservers() {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {
	}

	/***
	 * 设置排序类型
	 */
	private void setupSpinner() {
		StringListAdapter spAdapter = new StringListAdapter(getContext(), getResources().getStringArray(R.array.eegwave_sort_string));
		spinner.setAdapter(spAdapter);
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected position is used directly as the sort type, so its meaning follows
				// the order of the eegwave_sort_string array.
				adapter.setSortType(position);
				refreshDevices();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void setupRecyclerView() {
		adapter = new EegPackageAdapter(getContext(), devices);
		rvList.setAdapter(adapter);

		layoutManager = new LinearLayoutManager(getContext());
		rvList.setLayoutManager(layoutManager);

		adapter.setOnItemClickListener(new EegPackageAdapter.OnItemClickListener() {
			@Override
            public void onItemClick(int position, BaseDevice info) {
            }
		});
	}

	private void refreshDevices() {
		List<EEGPackage> packages = DeviceScanner.getInstance().getPackages();
		List<HRVPackage> hrvPackages = new ArrayList<>();
		// hrvPackages starts empty, so this filter and the sort below have no effect on what is shown.
		for (HRVPackage hrvPackage : hrvPackages) {
			if (hrvPackage.getLf() > 0) {
				hrvPackages.add(hrvPackage);
			}
		}

		Collections.sort(hrvPackages, new Comparator<HRVPackage>() {
			@Override
			public int compare(HRVPackage o1, HRVPackage o2) {
				return o1.getDevice().getName().compareTo(o2.getDevice().getName());
			}
		});

		// devices is cleared and refilled in place rather than reassigned, because it is the list
		// object handed to the adapter in setupRecyclerView; notifyDataSetChanged then redraws
		// every row.
		devices.clear();
		devices.addAll(packages);
		adapter.notifyDataSetChanged();
	}

	public void startTimer() {
		if (!isSubscribed) {
			// interval waits one period before its first tick, so the first refresh comes 500 ms
			// after start, and the emitted count is ignored. observeOn moves the ticks to the main
			// thread so that refreshDevices can touch the adapter.
			io.reactivex.Observable.interval(500L, TimeUnit.MILLISECONDS)
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new Observer<Long>() {
						@Override
						public void onSubscribe(io.reactivex.disposables.Disposable d) {
							// onSubscribe runs during subscribe, so disposable is set before
							// isSubscribed becomes true below.
							disposable = d;
						}

						@Override
						public void onNext(Long value) {
							refreshDevices();
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});

			isSubscribed = true;
		}
	}

	public void stopTimer() {
		// Without a disposable there is nothing to stop, and isSubscribed is left as it is.
		if (disposable != null) {
			disposable.dispose();
			disposable = null;
			isSubscribed = false;
		}
	}
}
