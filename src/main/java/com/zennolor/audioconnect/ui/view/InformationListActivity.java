/*
 * Lists notices for one model and opens the notice the user taps. The model code and the screen it
 * was opened from (TRAN_ID, defaulting to the main screen) come from the starting intent. Each
 * onResume calls InformationListManager and then rebuilds the adapter from the manager's notice
 * list. While a solo connection is active, a tap only shows a short toast. Otherwise a server
 * notice opens its URL and is marked read only if opening succeeded, and an app notice opens its
 * matching screen and is marked read. After a tap the list is rebuilt, and the screen closes when
 * it came from the main screen and the count is one.
 */
package com.zennolor.audioconnect.ui.view;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.InformationListManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;

public class InformationListActivity extends BaseActivity {

	private ListView listView;
	private InformationListAdapter adapter;
    private String modelCd;
    private int tranId;
	/**
	 * At most one toast is held, so each new tap cancels the previous one; onDestroy cancels it as
	 * well.
	 */
	private Toast soloConnectionToast;

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_list);

        ActionBar ab = getSupportActionBar();
        // The custom title is applied only when the theme provides an action bar.
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.xml.custom_actionbar); //カスタムビュー用のxmlを適用
            ab.setElevation(0);
            TextView title = findViewById(R.id.tvTitle);
            title.setText(R.string.info_list_title);
            title.setTextColor(ContextCompat.getColor(this, R.color.TitleTextColorInformationList));
        }
        listView = (ListView) findViewById(R.id.notice_list_view);

        setListViewItemClickListener();

        // Intentからデータを取得する
        Intent intent = getIntent();
        // Read once here; the click handler reads TRAN_ID again from the same intent with the same
        // default, so both values agree.
        tranId = intent.getIntExtra("TRAN_ID", InformationListManager.getInstance().TRAN_ID_MAIN);
        modelCd = intent.getStringExtra("MODEL_CD");
        final Button button = (Button) findViewById(R.id.notice_list_button_close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setBackgroundResource(R.drawable.btn_334x60);
    }
    
    @Override
    public void onResume(){
    	MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:" );
        super.onResume();
        // Called on every resume before the list is rebuilt, so returning from a notice screen
        // shows a refreshed list.
        InformationListManager.getInstance().getInformationFromApp(this);
        setListViewItem();
    }
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:" );
        super.onDestroy();
		dismissSoloConnectionToast();
    }

    @Override
    public void moveToConnectedView(BluetoothDevice selectedDevice) {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, "InformationListActivity moveToConnectedView:" );
        super.moveToConnectedView(selectedDevice);
    }
    
    private void setListViewItemClickListener(){
        // リスト項目にリスナーを設定
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onItemClick Tap No." + position);
        		// Main 画面情報取得
        		DeviceMmi mmi = DeviceManager.getInstance().getDeviceMmi();
        		Integer audioCodec = mmi.getAudioCodec().getValue();
				// 近距離無線接続が行われている場合
				if (mmi.getSoloConnected()) {
					// トースト表示
					showSoloConnectionToast();
					// Returns before the item is read, so nothing opens, nothing is marked read
					// and the list is not refreshed.
					return;
				}
				// The parent is the ListView this listener is attached to, so the cast holds; the
				// adapter supplies InformationListItem rows.
				ListView listView = (ListView) parent;
				// クリックされたアイテムを取得
				InformationListItem item = (InformationListItem) listView.getItemAtPosition(position);
				int AcqSrcId = item.getInfoAcqSrc();
				int NoticeId = item.getNoticeId();
				String title = item.getNoticeTitle();
				String infoUrl = item.getInfoUrl();
				// Only the server and app sources open anything; an item from any other source
				// just falls through to the close check and the refresh.
				if (AcqSrcId == InformationListManager.getInstance().INFO_ACQ_SERVER) {
					MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onItemClick Server title = " + title + " infoUrl = " + infoUrl);
					if (InformationListManager.getInstance().showInformationFromServer(getBaseActivity(), infoUrl) == true) {
                        //画面遷移がうまく出来たら表示を既読にする、DBも既読にする
                        item.setReadFlag(InformationListManager.getInstance().READ_FLAG);
                        InformationListManager.getInstance().setNoticeRead(modelCd, AcqSrcId, NoticeId);
                    }
				} else if (AcqSrcId == InformationListManager.getInstance().INFO_ACQ_APP) {
					MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onItemClick App title = " + title + " infoUrl = " + infoUrl);
                    // If valueOf gives null, nothing opens and the notice is not marked read.
                    InformationListManager.NoticeIdFromApp noticeIdFromApp = InformationListManager.NoticeIdFromApp.valueOf(NoticeId);
                    if (noticeIdFromApp != null) {
                        switch( noticeIdFromApp ){
                            case FIND_ME:
                                InformationListManager.getInstance().showFindMe(modelCd, NoticeId, true, getBaseActivity());
                                break;
                            case FW_UPDATE:
                                InformationListManager.getInstance().showFwUpdate(getBaseActivity());
                                break;
                            case APP_UPDATE:
                                InformationListManager.getInstance().showAppUpdate(getBaseActivity());
                                break;
						    case VOICE_GUIDANCE:
							    InformationListManager.getInstance().showVoiceAssistUpdate(getBaseActivity());
							    break;
                            // Members without a case here open nothing but are still marked read
                            // below.
                            default:
                                break;
                        }
                        //DBを既読にする
                        InformationListManager.getInstance().setNoticeRead(modelCd, AcqSrcId, NoticeId);
                    }
				}
                //遷移元IDが初期値で通知が1件の場合は画面を閉じる
                int tranIdTmp = getIntent().getIntExtra("TRAN_ID", InformationListManager.getInstance().TRAN_ID_MAIN);
                if( InformationListManager.getInstance().TRAN_ID_MAIN == tranIdTmp ){
                    if( 1 == InformationListManager.getInstance().getNoticeCount(getBaseActivity(), tranIdTmp, modelCd)){
                        finish();
                    }
                }
                setListViewItem();
            }
        });
    }
    
    /**
     * Builds a new adapter on each call instead of updating the old one, so the rows always match
     * getNoticeList for the stored tranId and modelCd.
     */
    private void setListViewItem(){
        ArrayList<InformationListItem> list = InformationListManager.getInstance().getNoticeList( this, tranId, modelCd );
        adapter = new InformationListAdapter(this, R.layout.view_notice_list_item, list, tranId);
        listView.setAdapter(adapter);
    }

	private void showSoloConnectionToast(){
		// 既に表示済みの場合には消去
		dismissSoloConnectionToast();
		// Toast生成
		soloConnectionToast = Toast.makeText(getBaseActivity(), R.string.id_03122, Toast.LENGTH_SHORT);
		// 表示
		soloConnectionToast.show();
	}

	private void dismissSoloConnectionToast(){
		// A no-op when no toast is held; clearing the field makes a second call harmless.
		if( soloConnectionToast != null ){
			soloConnectionToast.cancel();
			soloConnectionToast = null;
		}
	}

	/**
	 * Reopens MainActivityZui with the current device's Bluetooth address and EXTRA_NEW_FIRMWARE
	 * set to true. CLEAR_TOP brings a running instance forward and closes the activities above it.
	 */
	public void moveToMainActivityForExecSingleFota() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "InformationListActivity moveToMainActivityForExecSingleFota:");

		String deviceAddress = DeviceManager.getInstance().getDeviceMmi().getBDAddress();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(this, MainActivityZui.class.getName());
		intent.putExtra("EXTRA_NEW_FIRMWARE", true);
		intent.putExtra("DEVICE_ADDRESS", deviceAddress);
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		intent.setFlags(flags);

		startActivityAssumedAsync(intent, this);
	}

	/**
	 * Returns this activity as a BaseActivity for use inside the anonymous listener, where plain
	 * this would mean the listener itself.
	 */
	private BaseActivity getBaseActivity(){
    	return (BaseActivity)InformationListActivity.this;
	}
}
