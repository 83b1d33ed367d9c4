package com.solvito.KYzhengzhi.fragment;

import android.support.v4.app.Fragment;

public class MyFragment extends Fragment{

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void setBg(){}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void setData(){}
	
}
