/*
 * Maps the cursor's current row to one bean; DBHelper.find calls it once per row.
 */
package com.drararia.eton.fun.db;

import android.database.Cursor;

public interface ResultCallback<T extends DBBean> {
	T getBean(Cursor cursor);
}
