/*
 * Shows a modal form for adding one product to a return or editing one already on it. The user
 * picks an order, then a product from that order, then a quantity loaded from the server, types a
 * malfunction description and may attach an image. All of these choices are written into the
 * shared currentProduct. Picking a different order clears the product and quantity, and picking a
 * different product clears the quantity. tapAdd checks the fields in order and returns the product
 * and its edit position as the activity result. The window height is recomputed from the child
 * views whenever the image is shown or removed.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import kotlin.math.max
import kotlin.math.min
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.setupTextFieldLikeAppearance
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.databinding.ActivityAddReturnProductBinding
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ReturnProduct
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.SelectOptionWithSearchActivity
import ro.talnelor.evercloud.modules.profile_info.view_models.AddReturnProductViewModel
import ro.talnelor.evercloud.R

/**
 * Acts as a modal screen and takes part in the keyboard handling of its base class. It gets its
 * input from intent extras written by show and returns its output through setResult.
 */
class AddReturnProductActivity : KeyboardAwareBaseActivity(), ModalActivityListener {

    /**
     * Assigned in onCreate before any view code runs, so every later method can use it directly.
     */
    private lateinit var binding: ActivityAddReturnProductBinding

    /**
     * Products already on the return, supplied by the caller. They are used only to exclude their
     * saleProductIds from the product picker.
     */
    private val listProductsToReturn = mutableListOf<ReturnProduct>()
    /**
     * The item being built or edited. A null extra means add mode, and setupViews then replaces
     * null with a new ReturnProduct, so later handlers normally find an instance here.
     */
    private var currentProduct: ReturnProduct? = null
    /**
     * Passed back unchanged with the result. It is read with getIntExtra and a default of 0, so an
     * absent or non-Int extra yields 0, not null.
     */
    private var editItemAtPosition: Int? = null

    /**
     * All three launchers are assigned in onCreate, before any tap handler can launch them.
     */
    private lateinit var selectOrderResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var selectProductResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var uploadImageResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Back closes the modal with a fade-out. The close button and tapAdd both go through the
     * dispatcher, so every exit takes this one path.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setAsModal()

        binding = ActivityAddReturnProductBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These give the base class its main view, text field and bottommost view. The original
        // bottom margin of btnAdd is kept, with 0 when the params carry no margins.
        setViewMain(binding.viewMain)
        listTextFields.add(binding.txtMalfunction)
        bottommostView = binding.btnAdd
        bottommostViewBottomMargin = (binding.btnAdd.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        // On API 33 and later the typed getter is used; older versions use the deprecated getter
        // with a safe cast. Both yield null when the extra is absent or of another type.
        val productsToReturn = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(EXTRA_PRODUCTS_TO_RETURN, ArrayList::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_PRODUCTS_TO_RETURN) as? ArrayList<*>
        }
        if (productsToReturn != null) {
            // The cast does not check the elements, so a list holding other types would fail only
            // when an element is later read as a ReturnProduct.
            @Suppress("UNCHECKED_CAST")
            listProductsToReturn.addAll(productsToReturn as Collection<ReturnProduct>)
        }
        currentProduct = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(EXTRA_RETURN_PRODUCT, ReturnProduct::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_RETURN_PRODUCT) as? ReturnProduct
        }
        editItemAtPosition = intent.getIntExtra(EXTRA_EDIT_ITEM_AT_POSITION, 0)

        // The base onCreate runs only after the extras have been read, so currentProduct and the
        // list are already filled when the base class setup starts.
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "profile_info")

        // setData fills the fields from an existing product, then setModalHeight sizes the window
        // to fit them.
        setData()
        setModalHeight()

        // Launchers must be registered before the activity reaches STARTED, so registering them in
        // onCreate meets that rule.
        selectOrderResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSelectOrderResponse(result)
        }

        selectProductResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSelectProductResponse(result)
        }

        uploadImageResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onUploadImageResponse(result)
        }
    }

    override fun setupViews() {
        super.setupViews()

        // The top bar hides the back arrow and shows a close icon on the action button instead.
        binding.viewTopBar.viewTopBar.setBackgroundColor(getThemeColor(this, R.color.light_grey))
        binding.viewTopBar.btnBack.visibility = View.INVISIBLE
        binding.viewTopBar.btnAction.visibility = View.VISIBLE
        binding.viewTopBar.btnAction.setImageResource(R.drawable.img_close_blue)

        // A missing product means add mode and gets a fresh ReturnProduct. An existing one
        // switches the title and button text to edit wording.
        if (currentProduct == null) {
            currentProduct = ReturnProduct()
            binding.viewTopBar.lblTitle.text = getString(R.string.add_return_product)
        } else {
            binding.viewTopBar.lblTitle.text = getString(R.string.edit_return_product)
            binding.btnAdd.setText(R.string.edit)
        }

        // The image and its remove button start hidden. setData or onUploadImageResponse show them
        // once an image exists.
        binding.imgImage.visibility = View.GONE
        binding.btnRemovePicture.visibility = View.GONE

        binding.btnChooseOrder.setPlaceholder(getString(R.string.select_order), colorId = R.color.black)
        binding.btnChooseProduct.setPlaceholder(getString(R.string.select_product), colorId = R.color.black)
        binding.btnChooseQuantity.setPlaceholder(getString(R.string.select_quantity), colorId = R.color.black)
        binding.txtMalfunction.setPlaceholder(getString(R.string.malfunction), textColorID = R.color.black)
        binding.btnUploadPicture.setPlaceholder(getString(R.string.upload_image))

        binding.btnChooseOrder.setupTextFieldLikeAppearance(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium, R.drawable.icon_arrow_down)
        binding.btnChooseProduct.setupTextFieldLikeAppearance(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium, R.drawable.icon_arrow_down)
        binding.btnChooseQuantity.setupTextFieldLikeAppearance(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium, R.drawable.icon_arrow_down)
        binding.txtMalfunction.setupStandardFormTextField()
        binding.btnUploadPicture.setupTextFieldLikeAppearance(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium, R.drawable.icon_plus)
        // The left padding is kept, the vertical padding is cleared and the right padding is set
        // to 10dp.
        binding.btnUploadPicture.setPadding(binding.btnUploadPicture.paddingLeft, 0, pxFromDp(10, this), 0)

        binding.btnAdd.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
    }

    override fun setupListeners() {
        super.setupListeners()

        // The close button triggers the back dispatcher instead of calling finish, so it shares
        // the fade-out exit.
        binding.viewTopBar.btnAction.setOnSafeClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.btnChooseOrder.setOnSafeClickListener { tapSelectOrder() }
        binding.btnChooseProduct.setOnSafeClickListener { tapChooseProduct() }
        binding.btnChooseQuantity.setOnSafeClickListener { tapSelectQuantity() }
        binding.btnUploadPicture.setOnSafeClickListener { tapUploadPicture() }
        binding.btnRemovePicture.setOnSafeClickListener { tapRemovePicture() }
        binding.btnAdd.setOnSafeClickListener { tapAdd() }
    }

    /**
     * The window is pinned 10dp below the top of the screen. Its width is the screen width minus
     * 20dp, and its height is the sum of the form's view heights and margins, capped at the screen
     * height minus 80dp. For example, on a 1080x2340 px screen at density 3 the width is 1020 and
     * the cap is 2100, so a content height of 2500 becomes 2100.
     */
    override fun setModalHeight() {

        window.attributes = window.attributes.apply {
            gravity = Gravity.TOP
            y = pxFromDp(10, this@AddReturnProductActivity)
        }

        val modalWidth = (resources.displayMetrics.widthPixels - pxFromDp(20, this))
        val maxModalHeight = (resources.displayMetrics.heightPixels - pxFromDp(80, this))

        // When the width differs, the window is given that width and a height of 0 before any real
        // height is known.
        if (window.attributes.width != modalWidth) {
            window.setLayout(modalWidth, 0)
        }

        // View heights are only valid after a finished layout. If no layout has finished yet, the
        // same sum is computed once on the next layout change.
        if (binding.viewMain.isLaidOut && binding.viewMain.isLayoutRequested == false) {
            var contentHeight =
                binding.viewTopBar.viewTopBar.height +
                        ((binding.btnChooseOrder.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        binding.btnChooseOrder.height +
                        ((binding.btnChooseProduct.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        binding.btnChooseProduct.height +
                        ((binding.btnChooseQuantity.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        binding.btnChooseProduct.height +
                        ((binding.txtMalfunction.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        binding.txtMalfunction.height +
                        ((binding.btnUploadPicture.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        binding.btnUploadPicture.height +
                        ((binding.btnAdd.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        binding.btnAdd.height +
                        ((binding.btnAdd.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

            // measure(0, 0) passes UNSPECIFIED specs, so the image reports its natural height even
            // when its last laid-out height is stale.
            if (binding.imgImage.visibility == View.VISIBLE) {
                binding.imgImage.measure(0, 0)
                contentHeight += ((binding.imgImage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.imgImage.measuredHeight
            }

            // Keep enough room for the network error view when it is shown
            if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null) {
                // The height is raised to at least the network error view's minimum dimension but
                // is still capped below.
                contentHeight = max(contentHeight, resources.getDimensionPixelSize(R.dimen.network_error_view_min_height))
            }

            // The smaller of the cap and the content height wins. For example, a cap of 2100 and
            // content of 1400 give 1400.
            window.setLayout(modalWidth, min(maxModalHeight, contentHeight))
        } else {
            // The listener removes itself first so it fires only once, then repeats the sum with
            // the heights from that layout.
            binding.viewMain.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    binding.viewMain.removeOnLayoutChangeListener(this)

                    var contentHeight =
                        binding.viewTopBar.viewTopBar.height +
                                ((binding.btnChooseOrder.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                binding.btnChooseOrder.height +
                                ((binding.btnChooseProduct.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                binding.btnChooseProduct.height +
                                ((binding.btnChooseQuantity.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                binding.btnChooseProduct.height +
                                ((binding.txtMalfunction.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                binding.txtMalfunction.height +
                                ((binding.btnUploadPicture.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                binding.btnUploadPicture.height +
                                ((binding.btnAdd.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                binding.btnAdd.height +
                                ((binding.btnAdd.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

                    if (binding.imgImage.visibility == View.VISIBLE) {
                        binding.imgImage.measure(0, 0)
                        contentHeight += ((binding.imgImage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.imgImage.measuredHeight
                    }

                    if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null) {
                        contentHeight = max(contentHeight, resources.getDimensionPixelSize(R.dimen.network_error_view_min_height))
                    }

                    // Same cap as the immediate branch, applied once the deferred heights are
                    // known.
                    window.setLayout(modalWidth, min(maxModalHeight, contentHeight))
                }
            })
        }
    }

    /**
     * Fills the form only when currentProduct holds a product, which in practice means edit mode.
     * The image is reloaded from the local file path stored earlier by onUploadImageResponse.
     */
    private fun setData() {
        if (currentProduct?.product != null && currentProduct != null) {
            binding.btnChooseOrder.text = currentProduct!!.order?.name
            binding.btnChooseProduct.text = currentProduct!!.product?.name
            binding.btnChooseQuantity.text = currentProduct!!.quantity?.toString() ?: ""
            binding.txtMalfunction.setText(currentProduct!!.malfunction ?: "")

            // A missing or unreadable file throws before the image views are shown, so the error
            // is only logged and the image stays hidden.
            currentProduct!!.image?.let { imagePath ->
                try {
                    FileInputStream(File(imagePath)).use { fileInputStream ->
                        binding.imgImage.setImageBitmap(BitmapFactory.decodeStream(fileInputStream))
                    }

                    binding.imgImage.visibility = View.VISIBLE
                    binding.btnRemovePicture.visibility = View.VISIBLE
                    binding.btnUploadPicture.text = getString(R.string.image_added)
                } catch (exc: Exception) {
                    displayLogMessage(this, exc.toString())
                }
            }
        }
    }

    /**
     * Handles the order picker result; a cancelled pick changes nothing.
     */
    private fun onSelectOrderResponse(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            result.data?.let { data ->
                val selectedOption = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getSerializableExtra("selectedOption", Order::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    data.getSerializableExtra("selectedOption") as? Order
                }
                if (selectedOption != null) {
                    // When the order id differs from the current one, or there was no order yet,
                    // the product, quantity and quantity list are cleared along with their labels.
                    // Choosing order 5 again when order 5 is already set keeps them.
                    if (currentProduct?.order?.id != selectedOption.id) {
                        currentProduct?.product = null
                        currentProduct?.quantity = null
                        currentProduct?.listQuantities = null
                        binding.btnChooseProduct.text = ""
                        binding.btnChooseQuantity.text = ""
                    }
                    currentProduct?.order = selectedOption
                }
            }
            // The label is refreshed from currentProduct even when the result carried no data, so
            // it always shows the stored order.
            binding.btnChooseOrder.text = currentProduct?.order?.name
        }
    }

    private fun onSelectProductResponse(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            result.data?.let { data ->
                val selectedOption = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getSerializableExtra("selectedOption", Product::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    data.getSerializableExtra("selectedOption") as? Product
                }
                if (selectedOption != null) {
                    // A different saleProductId clears the chosen quantity and the quantity list.
                    // The same product keeps them until the new list arrives.
                    if (currentProduct?.product?.saleProductId != selectedOption.saleProductId) {
                        currentProduct?.quantity = null
                        currentProduct?.listQuantities = null
                        binding.btnChooseQuantity.text = ""
                    }
                    currentProduct?.product = selectedOption
                }
            }
            binding.btnChooseProduct.text = currentProduct?.product?.name

            // Quantities are refetched on every OK result, even when the same product was picked
            // again.
            getProductQuantity()
        }
    }

    /**
     * Copies the picked image into a JPEG file in the cache at quality 100 and stores its path in
     * currentProduct.image. The preview is decoded from the same compressed bytes that are written
     * to the file.
     */
    private fun onUploadImageResponse(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            try {
                // A result without a content Uri does nothing. Any stream or decode failure lands
                // in the catch below and is only logged.
                result.data?.data?.let { selectedImage ->
                    contentResolver.openInputStream(selectedImage).use { inputStream ->
                        ByteArrayOutputStream().use { jpegStream ->
                            val bitmap = BitmapFactory.decodeStream(inputStream)
                            // 0 = smallest file
                            // 100 = largest file
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream)) {
                                // The preview bitmap is decoded back from the JPEG bytes, so it
                                // matches exactly what is saved to disk.
                                val finalBitmap = BitmapFactory.decodeByteArray(jpegStream.toByteArray(), 0, jpegStream.size())

                                // createTempFile gives each pick a unique name inside cacheDir, so
                                // an earlier image file is never overwritten.
                                val file = File.createTempFile("return_product_image", ".jpg", cacheDir)
                                file.writeBytes(jpegStream.toByteArray())

                                currentProduct?.image = file.path

                                binding.imgImage.setImageBitmap(finalBitmap)
                                binding.imgImage.visibility = View.VISIBLE
                                binding.btnRemovePicture.visibility = View.VISIBLE
                                binding.btnUploadPicture.text = getString(R.string.change_image)

                                // The window height is recomputed only after the image has a
                                // finished layout, either right away or on its next layout change.
                                binding.imgImage.apply {
                                    if (this.isLaidOut && this.isLayoutRequested == false) {
                                        setModalHeight()
                                    } else {
                                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                                binding.imgImage.removeOnLayoutChangeListener(this)
                                                setModalHeight()
                                            }
                                        })
                                    }
                                }
                            } else {
                                // compress returned false, so nothing is saved and the previous
                                // image, if any, stays.
                                showMessage(getString(R.string.could_not_load_image))
                            }
                        }
                    }
                }
            } catch (exc: Exception) {
                displayLogMessage(this, exc.toString())
            }
        }
    }

    /**
     * The current order is passed as the preselected option in the picker.
     */
    private fun tapSelectOrder() {
        binding.btnChooseOrder.animateTap()

        SelectOptionWithSearchActivity.show(
            this,
            SelectOptionWithSearchActivity.Companion.OptionsDataType.ORDER,
            selectOrderResultLauncher,
            null,
            currentProduct?.order,
            true
        )
    }

    /**
     * A product can only be picked after an order exists, because the order id filters the product
     * list.
     */
    private fun tapChooseProduct() {
        binding.btnChooseProduct.animateTap()

        if (currentProduct?.order == null) {
            showMessage(getString(R.string.you_must_first_choose_the_order))
            binding.btnChooseOrder.shake()
            return
        }

        // The saleProductIds of every item already on the return are collected and passed as
        // listOptionsToInvalidate. Items without a product are skipped.
        val excludeProductSaleProductIds = arrayListOf<Any>().apply {
            addAll(listProductsToReturn.mapNotNull { it.product?.saleProductId })
        }

        SelectOptionWithSearchActivity.show(
            this,
            SelectOptionWithSearchActivity.Companion.OptionsDataType.PRODUCT,
            selectProductResultLauncher,
            currentSelectedOption = currentProduct?.product,
            filterOption1 = currentProduct?.order?.id?.toString(),
            listOptionsToInvalidate = excludeProductSaleProductIds
        )
    }

    /**
     * Quantity needs a chosen product and a non-empty listQuantities, which only
     * getProductQuantity fills.
     */
    private fun tapSelectQuantity() {
        binding.btnChooseQuantity.animateTap()

        if (currentProduct?.product == null) {
            showMessage(getString(R.string.you_must_first_choose_the_product))
            binding.btnChooseProduct.shake()
            return
        }

        if ((currentProduct?.listQuantities?.size ?: 0) == 0) {
            showMessage(getString(R.string.no_valid_return_quantity_available))
            return
        }

        currentProduct?.listQuantities?.let { listQuantities ->
            AlertDialog.Builder(this, R.style.RadioDialogTheme).apply {
                setTitle(R.string.select_quantity)
                // The checked row is the index of the current quantity. indexOf returns -1 when
                // the quantity is null or not in the list, so no row is preselected.
                setSingleChoiceItems(
                    listQuantities.map { it.toString() }.toTypedArray(),
                    currentProduct?.listQuantities?.indexOf(currentProduct?.quantity) ?: -1
                ) { dialogInterface, i ->
                    currentProduct?.quantity = currentProduct?.listQuantities?.get(i)
                    binding.btnChooseQuantity.text = currentProduct?.listQuantities?.get(i)?.toString() ?: ""
                    dialogInterface.dismiss()
                }
                show()
            }
        }
    }

    private fun tapUploadPicture() {
        val getIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
        }

        uploadImageResultLauncher.launch(getIntent)
    }

    /**
     * Clears the preview and the stored path, then shrinks the window back to fit.
     */
    private fun tapRemovePicture() {
        binding.imgImage.setImageBitmap(null)
        binding.imgImage.visibility = View.GONE
        binding.btnRemovePicture.visibility = View.GONE
        binding.btnUploadPicture.text = ""

        currentProduct?.image = null

        setModalHeight()
    }

    /**
     * Checks order, product, quantity and malfunction text in that sequence. The first missing
     * value shows a message, shakes its field and stops the method.
     */
    private fun tapAdd() {
        binding.btnAdd.animateTap()

        if (currentProduct?.order == null) {
            showMessage(getString(R.string.you_must_choose_the_order))
            binding.btnChooseOrder.shake()
            return
        }

        if (currentProduct?.product == null) {
            showMessage(getString(R.string.you_must_choose_the_product))
            binding.btnChooseProduct.shake()
            return
        }

        if (currentProduct?.quantity == null) {
            showMessage(getString(R.string.you_must_choose_the_quantity))
            binding.btnChooseQuantity.shake()
            return
        }

        if (binding.txtMalfunction.text.isEmpty()) {
            showMessage(getString(R.string.you_must_fill_in_the_malfunction))
            binding.txtMalfunction.shake()
            return
        }

        // The description is stored trimmed, although the emptiness check above runs on the
        // untrimmed text.
        currentProduct?.malfunction = binding.txtMalfunction.text.toString().trim()

        // The finished product and the unchanged edit position are returned under the same public
        // keys that show uses.
        val resultIntent = Intent().apply {
            putExtra(EXTRA_RETURN_PRODUCT, currentProduct)
            putExtra(EXTRA_EDIT_ITEM_AT_POSITION, editItemAtPosition)
        }
        setResult(RESULT_OK, resultIntent)
        // Leaves through the back callback, which finishes with the fade-out after the result has
        // been set.
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Loads the valid return quantities for the chosen saleProductId. LOADING blocks user
     * interaction; SUCCESS stores the list and re-enables interaction; ERROR re-enables
     * interaction and passes the response on with a retry that calls this method again.
     */
    fun getProductQuantity() {
        val productId = currentProduct?.product?.saleProductId
        if (productId == null) {
            showMessage(getString(R.string.cannot_fetch_product_quantity))
            return
        }

        // ViewModelProvider returns the same view model instance for this activity on repeated
        // calls.
        val viewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        )[AddReturnProductViewModel::class.java]

        // Each call adds a new observer bound to this activity's lifecycle, so it stops receiving
        // updates once the activity is destroyed.
        viewModel.getProductOrderQuantity(productId).observe(this) { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    // Null data leaves any previous quantity list in place.
                    response.data?.toList()?.let { listQuantities ->
                        currentProduct?.listQuantities = listQuantities
                    }
                    setUserInteraction(true, true)
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)
                    processAPIResponseError(
                        response,
                        { getProductQuantity() }
                    )
                }

                Status.LOADING -> {
                    setUserInteraction(false, false)
                }

                else -> {}
            }
        }
    }

    companion object {
        /**
         * Private because only show writes this key; the two public keys are also read from the
         * result by callers.
         */
        private const val EXTRA_PRODUCTS_TO_RETURN = "productsToReturn"

        const val EXTRA_RETURN_PRODUCT = "currentProduct"
        const val EXTRA_EDIT_ITEM_AT_POSITION = "editItemAtPosition"

        /**
         * Packs the extras and launches through the caller's launcher. A null currentProduct opens
         * the screen in add mode.
         */
        fun show(context: Context, productsToReturn: ArrayList<ReturnProduct>?, resultLauncher: ActivityResultLauncher<Intent>, currentProduct: ReturnProduct? = null, editItemAtPosition: Int? = null) {
            val intent = Intent(context, AddReturnProductActivity::class.java)
            intent.putExtra(EXTRA_PRODUCTS_TO_RETURN, productsToReturn)
            intent.putExtra(EXTRA_RETURN_PRODUCT, currentProduct)
            intent.putExtra(EXTRA_EDIT_ITEM_AT_POSITION, editItemAtPosition)

            resultLauncher.launch(intent)
        }
    }
}
