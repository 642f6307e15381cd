/*
 * Fragment showing the phone numbers to be verified, driven by the view model it shares with its
 * parent fragment. When its view is created it posts a hidden title and its caption to that model,
 * starts verification, and rebuilds the list whenever the numbers change. It hides its root view
 * once the model reports success.
 */
package com.cytero.sdk.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytero.sdk.R
import com.cytero.sdk.adapter.PhoneListAdapter
import com.cytero.sdk.databinding.LayoutPhoneVerificationContentBinding
import com.cytero.sdk.viewmodels.PhoneRegistrationViewModel

class PhoneVerificationContent : Fragment() {

    private lateinit var binding: LayoutPhoneVerificationContentBinding
    /**
     * Scoped to the phone stage page, so the title and caption values posted here reach the page's
     * view model.
     */
    private val viewModel: PhoneRegistrationViewModel by viewModels({ requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutPhoneVerificationContentBinding.inflate(layoutInflater)
        viewModel.isTitleVisible.postValue(false)
        viewModel.captionText.postValue(getString(R.string.phone_verification_caption))
        // Each emission replaces the adapter with a new PhoneListAdapter over a copy of the list;
        // a null value makes the non-null assertion throw.
        viewModel.numbersList.observe(viewLifecycleOwner) {
            binding.list.adapter = PhoneListAdapter(it!!.toList(), viewModel)
            binding.list.layoutManager = LinearLayoutManager(requireActivity())
        }
        // This runs on every onCreateView, so recreating the view starts verification again.
        viewModel.initiateVerification()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hide the content once verification has succeeded
        viewModel.isSuccessful.observe(viewLifecycleOwner) {
            binding.root.isVisible = !it
        }
    }
}
