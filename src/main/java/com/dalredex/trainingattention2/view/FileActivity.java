/*
 * Hosts a tabbed file browser: a ViewPager showing record files and, when PrefsUtils.isShowAllMy
 * is true, EEG files, with tab labels taken from the titles list. initViews builds both fragments,
 * fills the parallel fragments and titles lists, wires the pager to the TabLayout and asks for
 * external-storage write access if it is missing. Once the user grants that access,
 * onRequestPermissionsResult creates the waveform and hardware directories and tells the fragments
 * to reload. The back icon closes the screen.
 */
package com.dalredex.trainingattention2.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.BaseActivity;
import com.dalredex.trainingattention2.util.PrefsUtils;
import com.dalredex.trainingattention2.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileActivity extends BaseActivity {
	@BindView(R.id.tb_type)
	TabLayout tbType;
	@BindView(R.id.vp_main)
	ViewPager vpMain;
	@BindView(R.id.iv_back)
	ImageView ivBack;

	private RecordFileFragment recordFragment;
	private EEGFileFragment eegFragment;

    /**
     * fragments and titles stay index-aligned because every add to one is paired with an add to
     * the other, so getItem and getPageTitle read the same position.
     */
    private List<Fragment> fragments = new ArrayList<>();
	private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenMode(1);
        setContentView(R.layout.activity_file);

        initialize();
    }

    @Override
    public void initViews() {
    	recordFragment = new RecordFileFragment();
		eegFragment = new EEGFileFragment();

    	fragments.add(recordFragment);
		titles.add(getResources().getString(R.string.record_file));

		// The EEG tab is appended only when the preference is true, so the pager has either one
		// page (record) or two (record, EEG); eegFragment is constructed in both cases.
		if (PrefsUtils.isShowAllMy(this)) {
			fragments.add(eegFragment);
			titles.add(getResources().getString(R.string.tab_eeg));
		}

		vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // setupWithViewPager builds the tabs from the adapter's page titles, so it comes after
        // setAdapter.
        tbType.setupWithViewPager(vpMain);
		vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});

		// If write access is already granted, no request is made, and the directory creation in
		// onRequestPermissionsResult is not reached from here.
		if (!hasWritePermission()) {
			requestWritePermission();
		}
    }

    @Override
    public void initData() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Code 1 matches the request code used in requestWritePermission. Only one permission is
		// ever asked for, so only grantResults[0] is checked.
		if (requestCode == 1) {
			// the result arrays are empty when the request was interrupted
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// mkdirs also creates any missing parent folders of each path.
				File file = new File(StoragePaths.waveformDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(StoragePaths.hardwareDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The record list is reloaded once the directories exist. The EEG list is
				// refreshed only if its tab was added.
				recordFragment.loadRecordFiles();

				if (PrefsUtils.isShowAllMy(this)) {
					eegFragment.refreshFiles();
				}
			}
		}
	}

	private void requestWritePermission() {
		// Runtime permission requests exist from API 23 (M); on older versions nothing is
		// requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// need collects the names of missing permissions, each followed by a comma. With write
			// access missing, it is WRITE_EXTERNAL_STORAGE's name plus a trailing comma, and
			// split(",") then yields a one-element array because String.split drops trailing empty
			// strings.
			String need = "";
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				need += Manifest.permission.WRITE_EXTERNAL_STORAGE + ',';
			}

			if (!TextUtils.isEmpty(need)) {
				ActivityCompat.requestPermissions(this, need.split(","), 1);
			}
		}
	}

	private boolean hasWritePermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

}
