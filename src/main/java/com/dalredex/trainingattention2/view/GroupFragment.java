/*
 * Shows nearby EEG packages in a two-column grid and opens a tapped one in EEGDetailsActivity.
 * EegPollPresenter, created in initViews, is handed this fragment as its PackageListView, and
 * showPackages refills devices, the list the adapter was built with. Between initViews and
 * onDestroyView the fragment is an EventBus subscriber: flag events show or hide the GPS,
 * location-request and Bluetooth buttons, and a location-disabled event clears the scanner's
 * packages. The buttons themselves only post request events for other subscribers to handle.
 * Scanning starts on resume and when the fragment is shown, but only with fine location
 * permission; presenter updates stop while it is hidden.
 */
package com.dalredex.trainingattention2.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.adapter.PackageAdapter;
import com.dalredex.trainingattention2.base.BaseFragment;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.contract.PackageListView;
import com.dalredex.trainingattention2.event.ActiveFlag;
import com.dalredex.trainingattention2.event.LocationDisabledEvent;
import com.dalredex.trainingattention2.event.EnabledFlag;
import com.dalredex.trainingattention2.event.OpenBLEEvent;
import com.dalredex.trainingattention2.event.OpenGPSEvent;
import com.dalredex.trainingattention2.event.RequestLocationEvent;
import com.dalredex.trainingattention2.event.VisibleFlag;
import com.dalredex.trainingattention2.presenter.EegPollPresenter;
import com.dalredex.trainingattention2.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupFragment extends BaseFragment implements PackageListView {
	@BindView(R.id.rv_list)
	RecyclerView rvList;
	@BindView(R.id.iv_refresh)
	ImageView ivRefresh;
	@BindView(R.id.btn_start)
	Button btnOpenGps;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.btn_request_loc)
	Button btnRequestLocation;
	@BindView(R.id.btn_open_ble)
	Button btnOpenBle;
	private Unbinder viewUnbinder;
	
	private PackageAdapter adapter;
	/**
	 * presenter receives this fragment as its view, so package lists and messages come back
	 * through showPackages and showMessage.
	 */
	private EegPollPresenter presenter;
	private List<EEGPackage> devices = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.group_fragment, container, false);
		viewUnbinder = ButterKnife.bind(this, view);

		init();
		return view;
	}

	/**
	 * viewUnbinder is set in onCreateView; EventBus is unregistered here so events don't reach a
	 * destroyed view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewUnbinder.unbind();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
	}

	/**
	 * Subscribers use ThreadMode.MAIN so they can change view visibility directly, whatever thread
	 * posted the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getBLEButtonVisibleEvent(ActiveFlag event) {
		// GONE, unlike INVISIBLE, also frees the button's space in the layout.
		if (event.getActive()) {
			btnOpenBle.setVisibility(View.VISIBLE);
		} else {
			btnOpenBle.setVisibility(View.GONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getCloseGPSEvent(LocationDisabledEvent event) {
		// The scanner's stored packages are cleared; devices itself changes only when showPackages
		// runs next.
		DeviceScanner.getInstance().clearPackages();
		adapter.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getGPSButtonVisibleEvent(VisibleFlag event) {
		// VisibleFlag drives the button held in btnOpenGps, whose view id is btn_start.
		if (event.getVisible()) {
			btnOpenGps.setVisibility(View.VISIBLE);
		} else {
			btnOpenGps.setVisibility(View.GONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getLocationButtonVisibleEvent(EnabledFlag event) {
		if (event.getEnabled()) {
			btnRequestLocation.setVisibility(View.VISIBLE);
		} else {
			btnRequestLocation.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// presenter is null until initViews runs, so a hide or show before that is ignored.
		if (presenter != null) {
			if (hidden) {
				presenter.stopUpdate();
			} else {
				// Scanning is restarted before polling resumes, and is skipped without fine
				// location permission.
				if (hasLocationPermission()) {
					DeviceScanner.getInstance().startScan();
				}
				presenter.startUpdate();
			}
		}
	}

	@Override
	public void initViews() {
		// EventBus throws when an object registers twice, so registration is checked first in case
		// initViews runs again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		presenter = new EegPollPresenter(getContext(), this);

		setupRecyclerView();
		// Polling starts after setupRecyclerView so that the adapter, which showPackages notifies,
		// already exists.
		presenter.startUpdate();
	}

	@Override
	public void initObservers() {
	}

	@Override
	public void initListeners() {
		btnOpenGps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventBus.getDefault().post(new OpenGPSEvent());
			}
		});
		btnRequestLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventBus.getDefault().post(new RequestLocationEvent());
			}
		});
		btnOpenBle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventBus.getDefault().post(new OpenBLEEvent());
			}
		});
		// The refresh icon only delegates to presenter.clearGroups.
		ivRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.clearGroups();
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Scanning is started on every resume once fine location permission is granted.
		if (hasLocationPermission()) {
			DeviceScanner.getInstance().startScan();
		}
	}

	@Override
	public void showPackages(List<EEGPackage> packages) {
		devices.clear();
		// A null list leaves the grid empty instead of failing.
		if (packages != null) {
			devices.addAll(packages);
		}
		adapter.notifyDataSetChanged();
	}

	private boolean hasLocationPermission() {
		return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private void setupRecyclerView() {
		adapter = new PackageAdapter(R.layout.rv_item_eeg_all, devices);
		rvList.setAdapter(adapter);

		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
		rvList.setLayoutManager(layoutManager);

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				Intent intent = new Intent(getContext(), EEGDetailsActivity.class);
				// The device, read from getEegDevice, is passed under the key "mac".
				intent.putExtra("mac", devices.get(position).getEegDevice());
				startActivity(intent);
			}
		});
	}

	@Override
	public void showMessage(String message) {
		ToastUtils.showToast(message);
	}
}
