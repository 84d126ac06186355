/*
 * Fragment base whose key hook returns true for every key event without reading it.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public class MyFragment extends Fragment
{
  public boolean myOnKeyDown(KeyEvent event)
  {
    return true;
  }
}
