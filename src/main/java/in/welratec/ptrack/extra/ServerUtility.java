/*
 * Sends location records to the server through SocketConnection on AsyncTasks and stores failed
 * ones in LocationDataDatabase. setLiveData sends one live record and keeps its history copy in
 * historyDataList until the send succeeds. On failure, every pending copy is written to the
 * database. sendHistoryData empties that table in batches of up to 50, starting the next batch, or
 * a retry of a failed one, 10 seconds after each result. It stops when the table is empty or no
 * network is found.
 */
package in.welratec.ptrack.extra;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import in.welratec.ptrack.R;
import in.welratec.ptrack.database.LocationDataDatabase;
import in.welratec.ptrack.model.LocationDataModel;

import java.util.ArrayList;

public class ServerUtility {
	private static final String UTILITY = "ServerUtility";
	private Context mContext;
	private LocationDataDatabase db;
	private SocketConnection connection;
	private final Utility utility;
	private final SessionHelper helper;
	private String liveDataServer = "";
	private String historyDataServer = "";
	private ArrayList<String> historyDataList;

	public ServerUtility(Context context) {
		this.mContext = context;
		db = new LocationDataDatabase(mContext);
		connection = new SocketConnection(mContext);
		utility = new Utility(mContext);
		helper = new SessionHelper(mContext);
		historyDataList = new ArrayList<>();
	}

	
	
	public void sendHistoryData() {
		StringBuilder sbIDs = new StringBuilder();
		StringBuilder sbData = new StringBuilder();
		// With no network nothing is read or sent, and the chain of batches ends until a caller
		// starts it again.
		boolean isInternet = InternetCheck.isNetworkAvailable(mContext);
		if (isInternet) {
			ArrayList<LocationDataModel> arraylist = db.getLocationData();
			if(arraylist != null)
			{
				try
				{
					for (int i = 0; i < arraylist.size(); i++) {
						LocationDataModel model = arraylist.get(i);
						String str = model.getData();

						// The #status placeholder gets the current connectivity type at send time,
						// not at the time the record was stored.
						str = str.replace("#status", utility.getConnectivityType() + "");

						sbData.append(str);
						sbIDs.append(model.getId());
						sbIDs.append(",");
					} // for i
					if (arraylist.size() > 0) {

						// Trims the trailing comma from the id list: ids 4, 5 and 6 build "4,5,6,"
						// and become "4,5,6", the form deleteLocationData puts in its IN clause.
						new sendHistoryDataToServerTask(sbIDs.toString().substring(0,sbIDs.length()-1),sbData.toString()).execute();
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
		}

	}

	private class sendHistoryDataToServerTask extends
			AsyncTask<Void, Void, String> {
		private String ids = "";
		private String data = "";
		
		public sendHistoryDataToServerTask(String id,String data) {
			this.ids = id;
			this.data = data;
			
		}
		
		@Override
		protected String doInBackground(Void... params) {
			return connection.EstablishConnection(data);
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			// Waits 10 seconds before the next attempt, with the UI thread left free meanwhile.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// A failed batch stays in the database and is read and sent again; only a
					// success deletes these ids before the next batch is read.
					if (result.equalsIgnoreCase(Constants.FAIL)) {
						sendHistoryData();
						utility.updateNotificationActivity("Location Update (In Device), "+mContext.getString(R.string.server_was_not_reachable));
					} else {
						utility.updateNotificationActivity("History Location Update (On Server).");
						db.deleteLocationData(ids);
						sendHistoryData();
					}
				}
			}, 10000);
		}
	}
	
	public void setLiveData(String liveData,String historyData){

		if(historyDataList == null){
			historyDataList = new ArrayList<>();
		}
		liveDataServer = "";
		historyDataServer = "";
		Log.e("String ","request update"+historyDataServer);
		this.liveDataServer = liveData;
		this.historyDataServer = historyData;
		// Kept until this send succeeds; if it fails, every copy still listed, including those
		// from earlier sends, goes to the database.
		historyDataList.add(historyDataServer);
		new sendLiveDataToServerTask().execute();

	}
	private class sendLiveDataToServerTask extends
			AsyncTask<Void, Void, String> {
		// This task's own records, taken when it is made: a later setLiveData overwrites the fields.
		private final String liveData = liveDataServer;
		private final String historyData = historyDataServer;

		@Override
		protected String doInBackground(Void... params) {
			Log.e("String ","request"+historyData);
			return connection.EstablishConnection(liveData);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equalsIgnoreCase(Constants.FAIL) ) {
				Log.e("String ","responce"+historyDataServer);
				try{
				if(historyDataList.size()>0) {
					for (int i = 0; i < historyDataList.size(); i++) {
						db.insertLocationData(historyDataList.get(i));
						Log.e("list","list");
					}
					// Cleared after storing so that a later failure does not insert the same
					// records again.
					historyDataList.clear();
				}
				}catch (Exception e){
					e.printStackTrace();
				}
				utility.updateNotificationActivity("Location Update (In Device), "+mContext.getString(R.string.server_was_not_reachable));
			} else {

				if(historyDataList!=null&&historyDataList.size()>0){
					// Removes only the first string equal to this task's record, so copies from
					// other sends still in flight stay listed.
					historyDataList.remove(historyData);
				}
				utility.updateNotificationActivity("Location Update (On Server).");

				// Records the time of the last successful live send.
				helper.lastServerLocationTime(System.currentTimeMillis());
				Log.e("updateTime","updateTime" + utility.formatdate(System.currentTimeMillis()));

			}

		}
	}

	
}
