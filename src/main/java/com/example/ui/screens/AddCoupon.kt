package com.example.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.data.CouponEntity
import com.example.ui.CouponViewModel

@Composable
fun AddCouponScreen(model: CouponViewModel, onDismiss: () -> Unit) {
    Text("TODO")
}
