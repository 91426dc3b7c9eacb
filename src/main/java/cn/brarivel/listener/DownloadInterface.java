package cn.brarivel.listener;

public interface DownloadInterface {
    // p is the percentage done, 100 once the file is complete
    void onSuccess(int p);

    void onFailure(String error_Message);
}
