/*
 * Callback that receives the string id of the list item that was clicked.
 */
package com.eltara

interface IItemClickListener
{
    fun onItemClick(id: String)
}
