/*
 * Base RecyclerView view holder: both constructors bind ButterKnife fields to the item view before
 * calling InitHolder, so subclasses can use their bound views there, and onBindHolder takes each
 * row's data as an untyped Object.
 */
package jp.co.calralix.omron.holder_view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import jp.co.calralix.omron.AbstractActivity;

public abstract class BaseHolder extends RecyclerView.ViewHolder{
    /**
     * Stays null when the one-argument constructor is used.
     */
    protected AbstractActivity mActivity;

    public BaseHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        InitHolder(itemView);
    }

    public BaseHolder(View itemView, AbstractActivity activity) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        mActivity = activity;
        InitHolder(itemView);


    }

    public abstract void InitHolder(View itemView);

    /**
     * データバインド
     * @param data
     */
    public abstract void onBindHolder(Object data);

}
