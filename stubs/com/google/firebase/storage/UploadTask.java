// Stand-in for Cloud Storage for Firebase's UploadTask: the running upload of one file.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    public static class TaskSnapshot {
        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        /**
         * This always equals the total, because the only snapshot is made after the whole write.
         */
        public long getBytesTransferred() {
            return totalByteCount;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
