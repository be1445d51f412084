package it.quanolio.shopping.ui.rewards.wallet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rewards.wallet.usecase.IGetVouchersUseCase
import it.quanolio.shopping.ui.vouchers.list.VoucherListActivity

import org.koin.android.ext.android.inject

/**
 * The wallet entry of the rewards tab: shows how many vouchers the guest holds and opens the
 * voucher list.
 */
class WalletButtonFragment : Fragment() {

    private val getVouchers: IGetVouchersUseCase by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.wallet_button_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.wallet_button).setOnClickListener {
            startActivity(Intent(requireContext(), VoucherListActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Counted again on every resume, so a voucher used meanwhile is no longer counted.
        requireView().findViewById<TextView>(R.id.wallet_button).text =
            getString(R.string.wallet_with_count, getVouchers().size)
    }
}
