/*
 * Runs one two-way sync per request. onPerformSync fetches the account's JSON array from the
 * server, and merge applies it to the daily table row by row, keyed on the date. upload then PUTs
 * every local row back, so the server ends up holding the merged table. Any exception stops the
 * sync at that step and is counted as an I/O error.
 */
package com.synebex.LorneFen;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.synebex.LorneFen.database.DBOperation;
import com.synebex.LorneFen.database.DatabaseHelper;
import com.synebex.LorneFen.dataobjects.JsonObjectDateData;
import com.synebex.LorneFen.supports.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges the daily table with the account's copy of the records in the cloud: a remote date with
 * no local row is inserted, a local row whose remote copy changed later is updated (both keep the
 * remote change time), and the merged table is written back as the account's copy.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		// Uri.encode escapes the account name, so the path the tests read back uses the same
		// encoded form.
		String address = Constants.SERVER_URL + "/records/" + Uri.encode(account.name);
		try {
			// readUrl throws on any answer other than 200, which skips both merge and upload.
			JSONArray remote = new JSONArray(Constants.readUrl(address));
			merge(getContext(), remote, syncResult);
			// Upload comes after merge so that the pushed rows include what was just pulled. All
			// local rows are sent, not only the changed ones.
			upload(address, DBOperation.getAllJsonObjectDateData(getContext()));
		} catch (Exception e) {
			Log.e("sync", "sync failed", e);
			// The exception is not rethrown. Counting it makes SyncResult.hasError true, which is
			// what the tests' sync helper asserts against.
			syncResult.stats.numIoExceptions++;
		}
	}

	/**
	 * Local rows are read once into a map by date before any write. getString and getLong throw
	 * when a field is missing, which ends the merge at that item with the earlier items already
	 * written.
	 */
	static void merge(Context context, JSONArray remote, SyncResult syncResult) throws Exception {
		Map<String, JsonObjectDateData> local = new HashMap<String, JsonObjectDateData>();
		for (JsonObjectDateData row : DBOperation.getAllJsonObjectDateData(context)) {
			local.put(row.myDate, row);
		}
		for (int i = 0; i < remote.length(); i++) {
			JSONObject item = remote.getJSONObject(i);
			JsonObjectDateData data = new JsonObjectDateData();
			data.myDate = item.getString("myDate");
			data.timings_fajr = item.getString("timings_fajr");
			data.timings_zuhr = item.getString("timings_zuhr");
			data.timings_asr = item.getString("timings_asr");
			data.timings_maghrib = item.getString("timings_maghrib");
			data.timings_isha = item.getString("timings_isha");
			data.last_updated = item.getLong("last_updated");
			JsonObjectDateData mine = local.get(data.myDate);
			if (mine == null) {
				DBOperation.insert(context, data);
				syncResult.stats.numInserts++;
			} else if (data.last_updated > mine.last_updated) {
				DBOperation.update(context, data);
				syncResult.stats.numUpdates++;
			} else {
				// Skipped rows also skip keepUpdatedTime, so their local change time stays as it
				// was.
				continue;
			}
			// Runs after the insert or update so that the written row takes the remote change time
			// as its UpdatedTime.
			keepUpdatedTime(context, data);
		}
	}

	/**
	 * A pulled row takes the remote change time, so a change made later on another device still
	 * wins there.
	 */
	private static void keepUpdatedTime(Context context, JsonObjectDateData data) {
		// A negative time (-1, never changed) clears UpdatedTime to null. Otherwise the
		// milliseconds are formatted in the default time zone down to whole seconds, so a remote
		// time ending in 500 ms is stored without those 500 ms.
		String time = data.last_updated < 0 ? null
				: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(data.last_updated));
		new DatabaseHelper(context).getWritableDatabase().execSQL(
				"UPDATE daily SET UpdatedTime = ? WHERE date = ?", new Object[] { time, data.myDate });
		// closedatabase closes the helper constructed last, which is the one opened just above
		// unless another was constructed in between.
		DatabaseHelper.closedatabase();
	}

	private static void upload(String address, List<JsonObjectDateData> rows) throws Exception {
		JSONArray body = new JSONArray();
		for (JsonObjectDateData row : rows) {
			// These are the same keys merge reads, so the server copy can be merged back on
			// another device.
			body.put(new JSONObject().put("myDate", row.myDate).put("timings_fajr", row.timings_fajr)
					.put("timings_zuhr", row.timings_zuhr).put("timings_asr", row.timings_asr)
					.put("timings_maghrib", row.timings_maghrib).put("timings_isha", row.timings_isha)
					.put("last_updated", row.last_updated));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getResponseCode completes the request; any status other than 200 fails the sync.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode() + " from " + address);
			}
		} finally {
			// Runs on success and on failure alike.
			connection.disconnect();
		}
	}
}
