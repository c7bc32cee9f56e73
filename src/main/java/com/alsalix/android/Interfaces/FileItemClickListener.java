/*
 * Callback that receives the FileModel of a clicked file item.
 */
package com.alsalix.android.Interfaces;

import com.alsalix.android.Model.FileModel;

public interface FileItemClickListener {
	void onFileItemClick(FileModel fileModel);
}
